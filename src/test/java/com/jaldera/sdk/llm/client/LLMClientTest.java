/*
 * Drives LLMClient directly over a provider from LLMProviderBuilder, bypassing the configured
 * models, for chat, legacy completion and embeddings. It also checks that a custom uriPath
 * replaces the default /v1/ path.
 */
package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.llm.client.api.completion.CompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessage;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingRequest;
import com.jaldera.sdk.llm.client.constant.AiTypeEnum;
import com.jaldera.sdk.llm.client.entity.LLMClientParam;
import com.jaldera.sdk.llm.client.remote.LLMProviderBuilder;
import com.jaldera.sdk.llm.client.utils.LLMClientUtil;
import com.jaldera.sdk.llm.stub.StandInLLMServer;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LLMClientTest extends StandInServerTestBase {

    @Test
    void clientRunsChatCompletionAndEmbedding() {
        // OPEN_AI makes LLMProviderBuilder return OpenAiProvider, so each call goes to baseUrl +
        // /v1/<operation> with a Bearer key.
        LLMClientParam param = LLMClientParam.builder().baseUrl(baseUrl()).apiKey(StandInLLMServer.API_KEY)
                .aiType(AiTypeEnum.OPEN_AI).model("gpt-4o-mini").build();
        LLMClient client = new LLMClient(LLMProviderBuilder.getLLMClient(param));
        assertEquals("直接调用", client.runChatCompletion(ChatCompletionRequest.builder().model("gpt-4o-mini")
                .messages(List.of(new ChatMessage("直接调用"))).build()));
        assertEquals("从前有座山", client.runCompletion(CompletionRequest.builder().model("gpt-3.5-turbo-instruct")
                .prompt("从前有座山").build()));
        // Two input texts, so two vectors are expected, one per text.
        assertEquals(2, client.runEmbedding(EmbeddingRequest.builder().model("text-embedding-3-small")
                .input(List.of("一", "二")).build()).size());
        // The builder with nothing set is expected to answer runCompletion with this fixed advice
        // text.
        assertEquals("都啥年代了，还用Completion..换Chat模式吧", LLMClientUtil.builder().runCompletion());
    }

    @Test
    void uriPathReplacesTheDefaultPath() {
        LLMClientParam param = LLMClientParam.builder().baseUrl(baseUrl()).uriPath("/gateway/unknown")
                .apiKey(StandInLLMServer.API_KEY).aiType(AiTypeEnum.OPEN_AI).build();
        LLMClient client = new LLMClient(LLMProviderBuilder.getLLMClient(param));
        RuntimeException e = assertThrows(RuntimeException.class, () -> client.runChatCompletion(
                ChatCompletionRequest.builder().messages(List.of(new ChatMessage("问"))).build()));
        // The thrown message is the service's raw error body, unchanged.
        assertEquals("{\"error\":{\"message\":\"Unknown path /gateway/unknown\",\"type\":\"not_found\"}}", e.getMessage());
    }
}
