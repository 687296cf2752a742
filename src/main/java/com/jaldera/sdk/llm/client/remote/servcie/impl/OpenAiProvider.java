package com.jaldera.sdk.llm.client.remote.servcie.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpException;
import cn.hutool.http.HttpResponse;

import com.jaldera.sdk.llm.client.api.LLMServiceException;
import com.jaldera.sdk.llm.client.api.completion.CompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.CompletionResult;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionResult;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessage;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingRequest;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingResult;
import com.jaldera.sdk.llm.client.constant.AiTypeEnum;
import com.jaldera.sdk.llm.client.entity.LLMClientParam;

import java.util.Map;

/**
 * OpenAI 兼容接口的服务提供方: URL baseUrl + uriPath, or baseUrl + /v1/&lt;operation&gt; when uriPath
 * is blank, with a Bearer key. Azure OpenAI models (AZURE_AI) name their deployment and API version
 * in the URL and send the key as api-key.
 */
public class OpenAiProvider extends AbstractHttpProvider {

    public OpenAiProvider(LLMClientParam param) {
        super(param);
    }

    @Override
    public EmbeddingResult createEmbeddings(EmbeddingRequest request) {
        return fromJson(call("embeddings", request), EmbeddingResult.class);
    }

    @Override
    public CompletionResult createCompletion(CompletionRequest request) {
        return fromJson(call("completions", request), CompletionResult.class);
    }

    @Override
    public ChatCompletionResult createChatCompletion(ChatCompletionRequest request) throws LLMServiceException {
        HttpResponse response = send("chat/completions", request);
        if (!response.isOk()) {
            throw LLMServiceException.fromHttpError(response.body(), String.valueOf(param.getAiType()));
        }
        if (Boolean.TRUE.equals(request.getStream())) {
            return joinStream(response.body());
        }
        return fromJson(response.body(), ChatCompletionResult.class);
    }

    /**
     * 流式会话: reads the server-sent events up to "data: [DONE]" and joins each chunk's delta content
     * into one assistant reply.
     */
    private ChatCompletionResult joinStream(String events) {
        StringBuilder content = new StringBuilder();
        for (String line : StrUtil.splitTrim(events, '\n')) {
            if (!line.startsWith("data:")) {
                continue;
            }
            String data = line.substring("data:".length()).trim();
            if ("[DONE]".equals(data)) {
                break;
            }
            ChatMessage delta = fromJson(data, ChatCompletionResult.class).getChoices().get(0).getDelta();
            if (delta != null && delta.getContent() != null) {
                content.append(delta.getContent());
            }
        }
        return assistantReply(content.toString());
    }

    /**
     * Embeddings and completions declare no checked exception, so an error answer comes back as an
     * unchecked HttpException that carries the body.
     */
    private String call(String operation, Object request) {
        HttpResponse response = send(operation, request);
        if (!response.isOk()) {
            throw new HttpException("LLM service call failed: {}", response.body());
        }
        return response.body();
    }

    private HttpResponse send(String operation, Object request) {
        if (AiTypeEnum.AZURE_AI == param.getAiType()) {
            String url = param.getBaseUrl() + "/openai/deployments/" + param.getDeployment() + "/" + operation
                    + "?api-version=" + param.getApiVersion();
            return post(url, Map.of("api-key", param.getApiKey()), request);
        }
        String url = param.getBaseUrl() + (StrUtil.isBlank(param.getUriPath()) ? "/v1/" + operation : param.getUriPath());
        return post(url, Map.of("Authorization", "Bearer " + param.getApiKey()), request);
    }
}
