/*
 * Adds default user identity, appId and sessionId to LLMClientParam. Because callSuper is set,
 * equals, hashCode and toString also cover the inherited fields, so two params match only when
 * both field sets match.
 */
package com.jaldera.sdk.llm.client.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 阳光GPT客户端参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class SunshineGptClientParam extends LLMClientParam {

    //用户相关参数
    String defaultUserId;
    String defaultUserName;
    String defaultUserDeptName;
    String defaultUserCompany;
    String appId;
    // 会话id, 来自调用上下文, 用于多轮对话
    String sessionId;
    
}
