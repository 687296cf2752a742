/*
 * Paging options for list queries: a page size, a sort order, and cursors to list after or before
 * a given item.
 */
package com.jaldera.sdk.llm.client.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ListSearchParameters {

    Integer limit;
    Order order;
    String after;
    String before;

    public enum Order {
        /**
         * Jackson writes the constants as "asc" and "desc" rather than their Java names.
         */
        @JsonProperty("asc")
        ASCENDING,
        @JsonProperty("desc")
        DESCENDING
    }
}
