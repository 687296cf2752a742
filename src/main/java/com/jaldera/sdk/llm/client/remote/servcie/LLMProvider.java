/*
 * Every model backend implements this contract for embeddings, text completion and chat, and
 * LLMProviderBuilder picks the implementation by the model's aiType. LLMClientProxy takes an
 * LLMProvider, so it can sit in front of any implementation to count calls. Only
 * createChatCompletion declares LLMServiceException. The other two report failure without a
 * declared exception, as OpenAiProvider's HttpException and SunshineGptProvider's
 * UnsupportedOperationException show.
 */
package com.jaldera.sdk.llm.client.remote.servcie;

import com.jaldera.sdk.llm.client.api.LLMServiceException;
import com.jaldera.sdk.llm.client.api.completion.CompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.CompletionResult;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionResult;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingRequest;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingResult;

/**
 * 大模型服务提供方
 */
public interface LLMProvider {

    EmbeddingResult createEmbeddings(EmbeddingRequest request);

    CompletionResult createCompletion(CompletionRequest request);

    /**
     * @throws LLMServiceException 服务返回错误响应时, carrying the service's raw body
     */
    ChatCompletionResult createChatCompletion(ChatCompletionRequest request) throws LLMServiceException;
}
