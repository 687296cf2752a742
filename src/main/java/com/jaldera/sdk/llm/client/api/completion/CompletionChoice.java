/*
 * One choice of a legacy text completion, carrying only the generated text.
 */
package com.jaldera.sdk.llm.client.api.completion;

import lombok.Data;

@Data
public class CompletionChoice {
    String text;
}
