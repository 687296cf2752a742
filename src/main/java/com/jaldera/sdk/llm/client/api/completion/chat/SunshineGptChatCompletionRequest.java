/*
 * Request body for a chat completion call, built with Lombok's builder and serialized by Jackson,
 * with nested user and response-format objects and snake_case JSON keys.
 */
package com.jaldera.sdk.llm.client.api.completion.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SunshineGptChatCompletionRequest {

    @JsonProperty("session_id")
    String sessionId;

    String model;

    List<ChatMessage> messages;

    @JsonProperty("user_info")
    UserInfo userInfo;

    @JsonProperty("max_tokens")
    Integer maxTokens;

    /**
     * Wrapper types such as Double and Integer let each setting stay null when the builder leaves
     * it unset.
     */
    Double temperature;

    @JsonProperty("top_p")
    Double topP;

    Boolean stream;

    @JsonProperty("response_format")
    ResponseFormat responseFormat;

    List<String> stop;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UserInfo {

        @JsonProperty("user_id")
        String userId;

        @JsonProperty("user_name")
        String userName;

        @JsonProperty("user_dept_name")
        String userDeptName;

        @JsonProperty("user_company")
        String userCompany;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ResponseFormat {

        String type;
    }
}
