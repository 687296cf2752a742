/*
 * Tests the Azure OpenAI path. One test asks a configured Azure model through LLMClientUtil and
 * expects the chat text back. The other builds a param directly and goes through
 * LLMProviderBuilder to OpenAiProvider, then checks that the service's error text reaches the
 * caller.
 */
package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessage;
import com.jaldera.sdk.llm.client.constant.AiTypeEnum;
import com.jaldera.sdk.llm.client.entity.LLMClientParam;
import com.jaldera.sdk.llm.client.remote.LLMProviderBuilder;
import com.jaldera.sdk.llm.client.utils.LLMClientUtil;
import com.jaldera.sdk.llm.stub.StandInLLMServer;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AzureOpenAiTest extends StandInServerTestBase {

    @Test
    void azureModelAnswersThroughItsDeployment() {
        assertEquals("你好 Azure", LLMClientUtil.builder().modelName("demo-azure").chat("你好 Azure").runChatCompletion());
    }

    @Test
    void missingApiVersionGivesTheServiceError() {
        // No apiVersion is set, so OpenAiProvider.send puts whatever getApiVersion returns after
        // "?api-version=".
        LLMClientParam param = LLMClientParam.builder().baseUrl(baseUrl()).apiKey(StandInLLMServer.API_KEY)
                .aiType(AiTypeEnum.AZURE_AI).deployment("gpt-4o").build();
        LLMClient client = new LLMClient(LLMProviderBuilder.getLLMClient(param));
        // A non-OK answer makes createChatCompletion throw what LLMServiceException.fromHttpError
        // builds from the body; assertThrows accepts any RuntimeException subtype.
        String error = assertThrows(RuntimeException.class, () -> client.runChatCompletion(
                ChatCompletionRequest.builder().messages(List.of(new ChatMessage("你好"))).build())).getMessage();
        // Passing error as the failure message shows the whole text if the check fails.
        assertTrue(error.contains("Missing or unsupported api-version"), error);
    }
}
