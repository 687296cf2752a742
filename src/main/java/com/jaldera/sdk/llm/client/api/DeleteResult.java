/*
 * Holds the id, object type and deleted flag from a delete response.
 */
package com.jaldera.sdk.llm.client.api;

import lombok.Data;

@Data
public class DeleteResult {
    String id;
    String object;
    boolean deleted;
}
