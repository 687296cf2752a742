/*
 * Holds method-level call, success and exception counters built like LLMClientStatisticsInfo, plus
 * a map that keys each client's own statistics by its client parameters.
 */
package com.jaldera.sdk.llm.client.entity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Data;

@Data
public class StatisticsInfo {
    //调用次数
    private AtomicInteger methodCallCount = new AtomicInteger(0);
    //异常次数
    private AtomicInteger methodExceptionCount = new AtomicInteger(0);
    //成功次数
    private AtomicInteger methodSuccessCount = new AtomicInteger(0);
    //成功占比
    private String successProportion;
    //异常占比
    private String exceptionProportion;
    /**
     * The map starts null until the generated setter assigns it, and its lookups depend on how
     * LLMClientParam defines equals and hashCode.
     */
    Map<LLMClientParam, LLMClientStatisticsInfo> llmClientStatisticsInfoCatch;

    public void incrementMethodCallCount() {
        methodCallCount.incrementAndGet();
    }

    public void incrementMethodSuccessCount() {
        methodSuccessCount.incrementAndGet();
    }

    public void incrementMethodExceptionCount() {
        methodExceptionCount.incrementAndGet();
    }
}
