package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.llm.client.api.completion.chat.ChatMessage;
import com.jaldera.sdk.llm.client.constant.ModelParam;
import com.jaldera.sdk.llm.client.utils.LLMClientUtil;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LLMClientUtilChatTest extends StandInServerTestBase {

    @Test
    void builderChatCleansTheReply() {
        String reply = LLMClientUtil.builder()
                .modelName("demo-chat")
                .systemPrompt("你是一个助手")
                .chat("<think>先想一想</think>```json{\"answer\":42}```")
                .temperature(0.2)
                .maxTokens(64)
                .removeThinkTAG()
                .removeScriptQuote()
                .jsonFormat()
                .runChatCompletion();
        // Expected result: removeThinkTAG drops the <think> block, removeScriptQuote drops the
        // ```json fence, and jsonFormat lays {"answer":42} out on three lines with a four-space
        // indent.
        assertEquals("{\n    \"answer\": 42\n}", reply);
        // Stop sequence 世 cuts the echoed 你好，世界！ just before it, leaving 你好，.
        assertEquals("你好，", LLMClientUtil.builder().modelName("demo-chat").chat("你好，世界！").topP(0.5)
                .stop("世").logitBias("{\"50256\": -100}").runChatCompletion());
        // A blank question gives an error text as the reply rather than an exception.
        assertEquals("错误：对话内容为空", LLMClientUtil.builder().modelName("demo-chat").chat(" ").runChatCompletion());
    }

    @Test
    void streamedChatGivesTheWholeReply() {
        String question = "how many words come back";
        assertEquals(question, LLMClientUtil.builder().modelName("demo-chat").chat(question).runChatCompletion());
        // With stream(true), OpenAiProvider joins each event's delta, so the joined text must
        // equal the plain reply.
        assertEquals(question, LLMClientUtil.builder().modelName("demo-chat").chat(question).stream(true).runChatCompletion());
    }

    @Test
    void imagesTravelAsImageUrlObjects() {
        ChatMessage both = new ChatMessage("这两张图是什么");
        both.attachImageUrl("https://example.com/cat.png");
        both.attachImageBase64("aGVsbG8=");
        // Both the URL image and the base64 image are attached, and the expected reply counts 2.
        assertEquals("这两张图是什么 [images: 2]", LLMClientUtil.builder().modelName("demo-chat").chat(both).runChatCompletion());
        ChatMessage base64 = new ChatMessage("这张呢");
        base64.attachImageBase64("aGVsbG8=");
        assertEquals("这张呢 [images: 1]", LLMClientUtil.builder().modelName("demo-chat").chat(base64).runChatCompletion());
    }

    @Test
    void oneShotChatAsksTheDefaultOrNamedModel(@Autowired LLMClientUtil llmClientUtil) {
        // With no model name the default configured model answers. The list form sends the whole
        // history, and the expected reply is the last user message.
        assertEquals("今天天气如何", LLMClientUtil.chatCompletion("今天天气如何"));
        assertEquals("hello", LLMClientUtil.chatCompletion("demo-chat", "hello"));
        assertEquals("第二个问题", LLMClientUtil.chatCompletion(List.of(new ChatMessage("第一个问题"),
                new ChatMessage("assistant", "答"), new ChatMessage("第二个问题")), ModelParam.builder().build()));
        // The injected bean offers the same chat as an instance method.
        assertEquals("实例调用", llmClientUtil.chat("demo-chat", "实例调用"));
    }

    @Test
    void failuresAreThrown() {
        // demo-wrong-key is configured in StandInServerTestBase with api-key wrong-key, and the
        // service's JSON error body becomes the message.
        String wrongKey = assertThrows(RuntimeException.class, () -> LLMClientUtil.chatCompletion("demo-wrong-key", "hello")).getMessage();
        assertTrue(wrongKey.startsWith("{\"error\"") && wrongKey.contains("Incorrect API key"), wrongKey);
        // Unlike the builder's blank check, this helper's empty question reaches the service,
        // which rejects an empty messages list.
        String emptyMessages = assertThrows(RuntimeException.class, () -> LLMClientUtil.chatCompletion("demo-chat", "")).getMessage();
        assertTrue(emptyMessages.contains("'messages' must be a non-empty array"), emptyMessages);
        assertTrue(assertThrows(RuntimeException.class, () -> LLMClientUtil.chatCompletion("demo-unreachable", "hello"))
                .getMessage().contains("Connection refused"));
    }
}
