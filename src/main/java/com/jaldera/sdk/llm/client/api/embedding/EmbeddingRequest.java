package com.jaldera.sdk.llm.client.api.embedding;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request body for embeddings: one vector comes back for each input text.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmbeddingRequest {
    String model;

    List<String> input;
}
