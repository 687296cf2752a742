/*
 * Holds the JSON body of a chat request. Lombok generates accessors, a builder and both
 * constructors, and Jackson's @JsonProperty maps the camelCase fields to snake_case keys such as
 * session_id. Nested objects carry the user details, model settings and response format.
 */
package com.jaldera.sdk.llm.client.api.completion.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 阳光平台 Chat 调用请求结构
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SunshineGptSimpleChatRequest {
    /*
    单轮对话:
    {
        "input": "1+1等于几？"
    }

    多轮对话:
    {
        "session_id": "a29b738cb1e9542d859b398eef81b6e4",
        "input": "你好，请问你都有什么功能？"
    }

     */

    // 会话id 用于标识多轮对话
    @JsonProperty(value = "session_id")
    String sessionId;

    // 用户输入的文本
    String input;

    // 用户信息
    @JsonProperty(value = "user_info")
    UserInfo userInfo;

    // 模型配置
    @JsonProperty(value = "ext_model")
    ExtModel extModel;

    // 扩展字段
    @JsonProperty(value = "ext_fields")
    Object extFields;

    /**
     * User details sent under user_info, each one a string under its own snake_case key.
     */
    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class UserInfo {
        @JsonProperty(value = "user_id")
        String userId;

        @JsonProperty(value = "user_name")
        String userName;

        @JsonProperty(value = "user_dept_name")
        String userDeptName;

        @JsonProperty(value = "user_company")
        String userCompany;
    }

    /**
     * Model settings sent under ext_model; boxed types let each setting hold null when it is not
     * given.
     */
    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ExtModel {
        @JsonProperty(value = "max_tokens")
        Integer maxTokens;

        Double temperature;

        @JsonProperty(value = "top_p")
        Double topP;

        Boolean stream;

        @JsonProperty(value = "response_format")
        ResponseFormat responseFormat;

        /**
         * Stop sequences, written as a JSON array of strings.
         */
        List<String> stop;
    }

    /**
     * Sent as ext_model.response_format and holds only a type string.
     */
    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ResponseFormat {
        // 响应格式类型
        String type;
    }
}
