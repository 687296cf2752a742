/*
 * Holds the parameters of one chat completion call as a Lombok bean with a builder, getters and
 * setters, for Jackson serialization. Fields whose JSON names differ are mapped to snake_case
 * keys, and a nested type names the function the model should call.
 */
package com.jaldera.sdk.llm.client.api.completion.chat;

import cn.hutool.core.annotation.Alias;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ChatCompletionRequest {
    String model;

    // Messages comprising the conversation so far
    List<ChatMessage> messages;
    Double temperature;

    @JsonProperty("top_p")
    Double topP;
    Integer n;
    Boolean stream;
    List<String> stop;

    /**
     * Only this field also carries a Hutool alias, so Hutool bean and JSON conversion use
     * max_tokens as well.
     */
    @JsonProperty("max_tokens")
    @Alias("max_tokens")
    Integer maxTokens;

    @JsonProperty("presence_penalty")
    Double presencePenalty;

    @JsonProperty("frequency_penalty")
    Double frequencyPenalty;

    @JsonProperty("logit_bias")
    Map<String, Integer> logitBias;
    String user;
    List<?> functions;

    @JsonProperty("function_call")
    ChatCompletionRequestFunctionCall functionCall;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ChatCompletionRequestFunctionCall {
        String name;

        /**
         * Shorthand for naming one function; of("x") serializes as {"name":"x"} under
         * function_call.
         */
        public static ChatCompletionRequestFunctionCall of(String name) {
            return new ChatCompletionRequestFunctionCall(name);
        }
    }

}
