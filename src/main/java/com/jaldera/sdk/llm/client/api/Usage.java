/*
 * Token counts for one call. The JSON properties use snake-case names, such as prompt_tokens, that
 * map to camel-case fields.
 */
package com.jaldera.sdk.llm.client.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * 用量对象
 */
@Data
public class Usage {
    @JsonProperty("prompt_tokens")
    long promptTokens;
    @JsonProperty("completion_tokens")
    long completionTokens;
    @JsonProperty("total_tokens")
    long totalTokens;
}
