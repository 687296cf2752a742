package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.llm.client.context.LLMCallContext;
import com.jaldera.sdk.llm.client.utils.LLMClientUtil;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SunshineGptTest extends StandInServerTestBase {

    @Test
    void contextCarriesUserAppAndSessionAcrossTurns() {
        LLMCallContext context = LLMCallContext.forSunshineGpt("u-1", "张三", "研发部", "阳光")
                .setAppId("demo-app")
                .setSessionId("session-" + System.nanoTime());
        assertEquals("张三，这是第1轮对话，你说：你好", LLMClientUtil.chatCompletionWithContext("demo-sunshine", "你好", context));
        assertEquals("张三，这是第2轮对话，你说：再见", LLMClientUtil.chatCompletionWithContext("demo-sunshine", "再见", context));
    }

    @Test
    void configuredDefaultsAndOverridesReachThePlatform() {
        assertEquals("访客，这是第1轮对话，你说：你好", LLMClientUtil.builder().modelName("demo-sunshine").chat("你好").runChatCompletion());
        assertEquals("{\"code\":\"401\",\"msg\":\"invalid api key\"}", LLMClientUtil.builder().modelName("demo-sunshine")
                .customParam("apiKey", "wrong-key").chat("你好").runChatCompletion());
        assertEquals("{\"code\":\"400\",\"msg\":\"input must not be blank\"}",
                LLMClientUtil.chatCompletionWithContext("demo-sunshine", "", LLMCallContext.create()));
    }
}
