/*
 * One chat choice, where message holds a whole reply and delta holds one streamed chunk's part.
 */
package com.jaldera.sdk.llm.client.api.completion.chat;

import lombok.Data;

@Data
public class ChatCompletionChoice {
    ChatMessage message;

    /**
     * 流式会话中每个分块的增量内容
     */
    ChatMessage delta;
}
