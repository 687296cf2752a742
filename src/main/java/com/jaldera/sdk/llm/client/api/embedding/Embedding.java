/*
 * One vector of an embedding result, with the index the service sends alongside it.
 */
package com.jaldera.sdk.llm.client.api.embedding;

import java.util.List;

import lombok.Data;

@Data
public class Embedding {
    Integer index;

    List<Double> embedding;
}
