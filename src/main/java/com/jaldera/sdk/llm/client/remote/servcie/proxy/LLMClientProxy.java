/*
 * A dynamic-proxy handler in front of an LLMProvider. Each interface call is counted by method
 * name before it runs, then counted again as a success or an exception. The three counters are
 * logged at debug level whatever the outcome. The counters live in a static map, so every proxy in
 * the JVM adds to the same totals for a given method name.
 */
package com.jaldera.sdk.llm.client.remote.servcie.proxy;

import com.jaldera.sdk.llm.client.entity.StatisticsInfo;
import com.jaldera.sdk.llm.client.remote.servcie.LLMProvider;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

/**
 * 大模型调用代理: forwards each call to the wrapped provider and counts calls, successes and
 * exceptions per method. The provider's own exception is rethrown as it was thrown.
 */
@Slf4j
public class LLMClientProxy implements InvocationHandler {

    /**
     * Keyed by method name alone. computeIfAbsent on a ConcurrentHashMap creates one entry per
     * name even when first calls arrive together.
     */
    private static final Map<String, StatisticsInfo> STATISTICS = new ConcurrentHashMap<>();

    private final LLMProvider llmProvider;

    public LLMClientProxy(LLMProvider llmProvider) {
        this.llmProvider = llmProvider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        StatisticsInfo statisticsInfo = STATISTICS.computeIfAbsent(method.getName(), name -> new StatisticsInfo());
        statisticsInfo.incrementMethodCallCount();
        try {
            Object result = method.invoke(llmProvider, args);
            statisticsInfo.incrementMethodSuccessCount();
            return result;
        } catch (InvocationTargetException e) {
            statisticsInfo.incrementMethodExceptionCount();
            // Unwrapping hands the caller the provider's own exception, such as
            // LLMServiceException or HttpException, instead of the reflection wrapper.
            throw e.getTargetException();
        } finally {
            log.debug("{} 调用次数: {}, 成功次数: {}, 异常次数: {}", method.getName(),
                    statisticsInfo.getMethodCallCount(), statisticsInfo.getMethodSuccessCount(),
                    statisticsInfo.getMethodExceptionCount());
        }
    }
}
