/*
 * Translates the SDK's OpenAI-shaped chat request into the platform's own chat call and back.
 * Because only the last message is sent, earlier turns and any system prompt do not reach the
 * platform. Sampling options travel in extModel, and with NON_NULL serialization the unset ones
 * are left out. The headers carry the Bearer key and the param's appId. A reply is accepted only
 * when the status is OK and the parsed body has data; otherwise the raw body becomes an
 * LLMServiceException.
 */
package com.jaldera.sdk.llm.client.remote.servcie.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpResponse;

import com.jaldera.sdk.llm.client.api.LLMServiceException;
import com.jaldera.sdk.llm.client.api.completion.CompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.CompletionResult;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionResult;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessage;
import com.jaldera.sdk.llm.client.api.completion.chat.SunshineGptSimpleChatRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.SunshineGptSimpleChatResponse;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingRequest;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingResult;
import com.jaldera.sdk.llm.client.constant.AiTypeEnum;
import com.jaldera.sdk.llm.client.entity.SunshineGptClientParam;

/**
 * 阳光GPT平台的服务提供方: POST baseUrl + uriPath with the platform's simple chat body (the last
 * message as input, the session id and user info of the param); data.answer comes back as the
 * assistant's reply. The platform offers chat only.
 */
public class SunshineGptProvider extends AbstractHttpProvider {

    /**
     * Kept beside the inherited param to reach the platform fields (session id, default user,
     * appId) without a cast on each call; both refer to the same object.
     */
    private final SunshineGptClientParam sunshineParam;

    public SunshineGptProvider(SunshineGptClientParam param) {
        super(param);
        this.sunshineParam = param;
    }

    @Override
    public EmbeddingResult createEmbeddings(EmbeddingRequest request) {
        // Always throws, so a SUNSHINE_GPT model used for embeddings fails here before any HTTP
        // call is made.
        throw new UnsupportedOperationException("阳光GPT不支持向量化");
    }

    @Override
    public CompletionResult createCompletion(CompletionRequest request) {
        throw new UnsupportedOperationException("阳光GPT不支持Completion");
    }

    @Override
    public ChatCompletionResult createChatCompletion(ChatCompletionRequest request) throws LLMServiceException {
        // Hutool's getLast gives null for an empty list, and input is then null and dropped from
        // the body. Example: messages [system "你是助手", user "你好"] send input "你好". toStringOrNull
        // keeps a null content as null.
        ChatMessage last = CollUtil.getLast(request.getMessages());
        SunshineGptSimpleChatRequest body = SunshineGptSimpleChatRequest.builder()
                .sessionId(sunshineParam.getSessionId())
                .input(last == null ? null : StrUtil.toStringOrNull(last.getContent()))
                .userInfo(SunshineGptSimpleChatRequest.UserInfo.builder()
                        .userId(sunshineParam.getDefaultUserId())
                        .userName(sunshineParam.getDefaultUserName())
                        .userDeptName(sunshineParam.getDefaultUserDeptName())
                        .userCompany(sunshineParam.getDefaultUserCompany())
                        .build())
                .extModel(SunshineGptSimpleChatRequest.ExtModel.builder()
                        .maxTokens(request.getMaxTokens())
                        .temperature(request.getTemperature())
                        .topP(request.getTopP())
                        .stream(request.getStream())
                        .stop(request.getStop())
                        .build())
                .build();
        // The URL is plain baseUrl + uriPath; unlike OpenAiProvider, no default path is filled in
        // here.
        HttpResponse response = post(param.getBaseUrl() + param.getUriPath(), MapUtil.<String, String>builder()
                .put("Authorization", "Bearer " + param.getApiKey())
                .put("appId", sunshineParam.getAppId())
                .build(), body);
        // A non-OK status skips parsing, so an error status and an OK body without data end in the
        // same exception carrying the raw body.
        SunshineGptSimpleChatResponse answer = response.isOk()
                ? fromJson(response.body(), SunshineGptSimpleChatResponse.class) : null;
        if (answer == null || answer.getData() == null) {
            throw LLMServiceException.fromHttpError(response.body(), AiTypeEnum.SUNSHINE_GPT.getType());
        }
        // data.answer becomes the only choice's content; no other field of the platform's reply is
        // passed on.
        return assistantReply(answer.getData().getAnswer());
    }
}
