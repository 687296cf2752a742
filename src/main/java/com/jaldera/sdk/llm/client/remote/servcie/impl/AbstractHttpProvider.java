/*
 * Shared base of the HTTP providers. A subclass builds a request object, sends it through post,
 * and turns the reply body back into a result with fromJson, or wraps plain reply text with
 * assistantReply. The param given to the constructor supplies the proxy here, and the URL and keys
 * in the subclasses. JSON failures in either direction surface as UncheckedIOException, so the
 * provider methods need not declare them.
 */
package com.jaldera.sdk.llm.client.remote.servcie.impl;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionChoice;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionResult;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessage;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessageRole;
import com.jaldera.sdk.llm.client.entity.LLMClientParam;
import com.jaldera.sdk.llm.client.remote.servcie.LLMProvider;

import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

/**
 * HTTP 服务提供方的公共部分: one Jackson mapper (null fields left out, unknown fields ignored) and a
 * JSON POST through Hutool, through the model's proxy when one is set.
 */
abstract class AbstractHttpProvider implements LLMProvider {

    /**
     * Static, so every provider instance uses this one configured mapper. Leaving nulls out keeps
     * unset optional request fields out of the body. Ignoring unknown fields lets replies carry
     * fields the result classes lack, such as ids or usage counts.
     */
    static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected final LLMClientParam param;

    protected AbstractHttpProvider(LLMClientParam param) {
        this.param = param;
    }

    protected HttpResponse post(String url, Map<String, String> headers, Object body) {
        HttpRequest request = HttpRequest.post(url)
                .headerMap(headers, true)
                .body(toJson(body), "application/json");
        // With no proxy set the request goes direct. The response comes back whatever its status,
        // so the subclasses check isOk themselves.
        if (param.getProxy() != null) {
            request.setProxy(param.getProxy());
        }
        return request.execute();
    }

    /**
     * 以 assistant 角色的单条回复组成对话结果
     */
    protected static ChatCompletionResult assistantReply(String content) {
        // A one-choice result lets a joined stream or a platform answer look to callers like an
        // ordinary reply, read as choices[0].message.
        ChatCompletionChoice choice = new ChatCompletionChoice();
        choice.setMessage(new ChatMessage(ChatMessageRole.ASSISTANT.value(), content));
        ChatCompletionResult result = new ChatCompletionResult();
        result.setChoices(List.of(choice));
        return result;
    }

    protected static String toJson(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Parsing uses the shared mapper, so fields the target class lacks are skipped rather than
     * failing the call.
     */
    protected static <T> T fromJson(String json, Class<T> type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
