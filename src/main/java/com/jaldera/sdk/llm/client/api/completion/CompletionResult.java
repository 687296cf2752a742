/*
 * The list of choices parsed from a text completion reply by OpenAiProvider.
 */
package com.jaldera.sdk.llm.client.api.completion;

import java.util.List;

import lombok.Data;

/**
 * 文本补全结果
 */
@Data
public class CompletionResult {
    List<CompletionChoice> choices;
}
