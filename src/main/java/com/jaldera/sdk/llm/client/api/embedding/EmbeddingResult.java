/*
 * The vectors parsed from an embeddings reply, one for each input text.
 */
package com.jaldera.sdk.llm.client.api.embedding;

import java.util.List;

import lombok.Data;

/**
 * 向量化结果
 */
@Data
public class EmbeddingResult {
    List<Embedding> data;
}
