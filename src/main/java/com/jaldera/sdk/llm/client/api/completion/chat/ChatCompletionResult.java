package com.jaldera.sdk.llm.client.api.completion.chat;

import java.util.List;

import lombok.Data;

/**
 * 对话结果; a streamed chunk has the same form, its choices carrying a delta.
 */
@Data
public class ChatCompletionResult {
    List<ChatCompletionChoice> choices;
}
