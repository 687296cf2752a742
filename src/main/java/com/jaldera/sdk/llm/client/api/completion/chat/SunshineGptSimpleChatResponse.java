/*
 * Holds a chat reply read by Jackson: a status code and message, a trade number, and a data block
 * with session, input, answer, log id and model type/value.
 */
package com.jaldera.sdk.llm.client.api.completion.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The no-args constructor and setters from Lombok let Jackson build and fill instances.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SunshineGptSimpleChatResponse {
    String code;
    String msg;
    /**
     * Maps the snake_case JSON key onto the camelCase field.
     */
    @JsonProperty("trade_no")
    String tradeNo;
    ChatData data;

    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ChatData {
        @JsonProperty("session_id")
        String sessionId;
        String input;
        String answer;
        @JsonProperty("log_id")
        String logId;
        @JsonProperty("gpt_model")
        GptModel gptModel;
    }

    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class GptModel {
        String type;
        String value;
    }
}
