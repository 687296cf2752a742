/*
 * Each role holds the lowercase name used as a message's role, which value() returns, as
 * assistantReply does with ASSISTANT.
 */
package com.jaldera.sdk.llm.client.api.completion.chat;

/**
 * 消息角色
 */
public enum ChatMessageRole {
    SYSTEM("system"),
    USER("user"),
    ASSISTANT("assistant");

    private final String value;

    ChatMessageRole(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
