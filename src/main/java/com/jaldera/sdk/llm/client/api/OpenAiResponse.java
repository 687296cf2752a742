/*
 * Generic list envelope: a page of items of type T, plus the first and last ids and a flag that
 * says whether more pages follow.
 */
package com.jaldera.sdk.llm.client.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

@Data
public class OpenAiResponse<T> {
        public List<T> data;
        public String object;
        @JsonProperty("first_id")
        public String firstId;
        @JsonProperty("last_id")
        public String lastId;
        @JsonProperty("has_more")
        public boolean hasMore;
}
