/*
 * Wraps an LLMProvider in a JDK dynamic proxy and exposes three calls, for embeddings, text
 * completion and chat completion. Each call hands the request to the proxied provider and unpacks
 * the result: embeddings return the whole data list, while both completion calls return only the
 * first choice's text.
 */
package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.llm.client.api.LLMServiceException;
import com.jaldera.sdk.llm.client.api.completion.CompletionChoice;
import com.jaldera.sdk.llm.client.api.completion.CompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.CompletionResult;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionChoice;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionRequest;
import com.jaldera.sdk.llm.client.api.completion.chat.ChatCompletionResult;
import com.jaldera.sdk.llm.client.api.embedding.Embedding;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingRequest;
import com.jaldera.sdk.llm.client.api.embedding.EmbeddingResult;
import com.jaldera.sdk.llm.client.remote.servcie.LLMProvider;
import com.jaldera.sdk.llm.client.remote.servcie.proxy.LLMClientProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class LLMClient {

    /**
     * Set only by the one-argument constructor, where it holds the proxy, never the raw provider
     * passed in.
     */
    private LLMProvider llmProvider;

    /**
     * 通过动态代理包装传入的 LLMProvider
     * @param llmProvider
     */
    public LLMClient(
            LLMProvider llmProvider
    ){
        // Every method called on the proxy is sent to this handler, which is built around the
        // caller's provider.
        InvocationHandler handler = new LLMClientProxy(llmProvider);
        // The proxy implements only the LLMProvider interface and uses that interface's class
        // loader.
        LLMProvider proxy = (LLMProvider) Proxy.newProxyInstance(
                LLMProvider.class.getClassLoader(),
                new Class[]{LLMProvider.class},
                handler);
        this.llmProvider = proxy;
    }

    public LLMClient() {
    }

    public List<Embedding> runEmbedding(EmbeddingRequest embeddingRequest)  {

        EmbeddingResult embeddings = this.llmProvider.createEmbeddings(embeddingRequest);
        return embeddings.getData();
    }

    public String runCompletion(CompletionRequest completionRequest) {
        CompletionResult completion=llmProvider.createCompletion(completionRequest);
        List<CompletionChoice> choices = completion.getChoices();
        // Only the first choice is used; an empty choices list makes get(0) throw
        // IndexOutOfBoundsException.
        CompletionChoice completionChoice = choices.get(0);
        return completionChoice.getText();
    }

    public String runChatCompletion(ChatCompletionRequest chatCompletionRequest) {

        ChatCompletionResult chatCompletionResult;
        // Errors are logged and rethrown, so a returned string is always the model's reply.
        try {
            chatCompletionResult= llmProvider.createChatCompletion(chatCompletionRequest);
            List<ChatCompletionChoice> choices = chatCompletionResult.getChoices();
            ChatCompletionChoice chatCompletionChoice = choices.get(0);
            // The message content is turned into a String with toString(), whatever type the
            // message holds.
            return chatCompletionChoice.getMessage().getContent().toString();
        } catch (LLMServiceException llmServiceException) {
            log.error("ChatCompletionResult error, content : {}", llmServiceException.getRawResponse());
            // The service's raw error body becomes the message of the unchecked exception thrown.
            throw new RuntimeException(llmServiceException.getRawResponse(), llmServiceException);
        } catch (Exception e) {
            log.error("ChatCompletionResult error, content : {}", e.getMessage());
            // Other exceptions keep their own type, so the method can rethrow them without
            // declaring any checked exception.
            throw e;
        }
    }


}
