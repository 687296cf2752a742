/*
 * Checks embeddings through LLMClientUtil. The builder returns one vector per text, the static
 * helpers return a vector's toString form, and a service error surfaces as HttpException.
 */
package com.jaldera.sdk.llm.client;

import cn.hutool.http.HttpException;

import com.jaldera.sdk.llm.client.api.embedding.Embedding;
import com.jaldera.sdk.llm.client.constant.ModelParam;
import com.jaldera.sdk.llm.client.context.LLMCallContext;
import com.jaldera.sdk.llm.client.utils.LLMClientUtil;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LLMClientUtilEmbeddingTest extends StandInServerTestBase {

    @Test
    void embeddingsGiveOneVectorPerText() {
        List<Embedding> vectors = LLMClientUtil.builder()
                .modelName("demo-embedding")
                .embedding(List.of("苹果", "香蕉"))
                .runEmbedding();
        assertEquals(2, vectors.size());
        assertNotEquals(vectors.get(0).getEmbedding(), vectors.get(1).getEmbedding());
        // With no model name the default model is expected to give the same vector that
        // demo-embedding gave for 苹果.
        assertEquals(vectors.get(0).getEmbedding().toString(), LLMClientUtil.embedding("苹果"));
        assertEquals(vectors.get(1).getEmbedding().toString(), LLMClientUtil.embedding("demo-embedding", "香蕉"));
        // The context variant takes default ModelParam values and an empty call context and must
        // still match the builder's vector for 香蕉.
        assertEquals(vectors.get(1).getEmbedding(), LLMClientUtil.embeddingsWithContext(List.of("香蕉"),
                ModelParam.builder().build(), LLMCallContext.create()).get(0).getEmbedding());
    }

    @Test
    void serviceErrorReachesTheCaller() {
        // Embeddings go through OpenAiProvider.call, which throws an unchecked HttpException with
        // the error body rather than LLMServiceException.
        HttpException e = assertThrows(HttpException.class, () -> LLMClientUtil.embedding("demo-wrong-key", "苹果"));
        assertTrue(e.getMessage().contains("Incorrect API key"), e.getMessage());
    }
}
