/*
 * Checks end to end that LLMClientUtil calls to the demo-sunshine model carry user, app and
 * session from an LLMCallContext, with turns counted per session, and that configured defaults, a
 * per-call apiKey override and blank input give the expected replies or errors.
 */
package com.jaldera.sdk.llm.client;

import com.jaldera.sdk.llm.client.cfg.SunshineGptConfigExtender;
import com.jaldera.sdk.llm.client.context.LLMCallContext;
import com.jaldera.sdk.llm.client.entity.SunshineGptClientParam;
import com.jaldera.sdk.llm.client.utils.LLMClientUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SunshineGptTest extends StandInServerTestBase {

    @Test
    void contextCarriesUserAppAndSessionAcrossTurns() {
        // The nanoTime suffix gives each run an unused session id, so the turns asserted below
        // start at 1; both calls reuse this context and so share that session.
        LLMCallContext context = LLMCallContext.forSunshineGpt("u-1", "张三", "研发部", "阳光")
                .setAppId("demo-app")
                .setSessionId("session-" + System.nanoTime());
        assertEquals("张三，这是第1轮对话，你说：你好", LLMClientUtil.chatCompletionWithContext("demo-sunshine", "你好", context));
        assertEquals("张三，这是第2轮对话，你说：再见", LLMClientUtil.chatCompletionWithContext("demo-sunshine", "再见", context));
    }

    @Test
    void configuredDefaultsAndOverridesReachThePlatform(@Autowired SunshineGptConfigExtender extender) {
        assertEquals("访客，这是第1轮对话，你说：你好", LLMClientUtil.builder().modelName("demo-sunshine").chat("你好").runChatCompletion());
        // The error body is expected verbatim as the RuntimeException message, which shows that
        // the customParam apiKey replaces the configured key.
        assertEquals("{\"code\":\"401\",\"msg\":\"invalid api key\"}", assertThrows(RuntimeException.class, () -> LLMClientUtil.builder()
                .modelName("demo-sunshine").customParam("apiKey", "wrong-key").chat("你好").runChatCompletion()).getMessage());
        assertEquals("{\"code\":\"400\",\"msg\":\"input must not be blank\"}", assertThrows(RuntimeException.class,
                () -> LLMClientUtil.chatCompletionWithContext("demo-sunshine", "", LLMCallContext.create())).getMessage());
        LLMCallContext user = LLMCallContext.forSunshineGpt("u-2", "李四", "财务部", "阳光");
        // No setAppId was called on this context, so demo-app has to come from configuration.
        assertEquals("demo-app", ((SunshineGptClientParam) extender.getExtendedClientParam("demo-sunshine", user)).getAppId());
    }
}
