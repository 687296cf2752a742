/*
 * Tracks one client's call, success and exception counts in AtomicInteger fields so that
 * concurrent increments are not lost. The two proportion strings are never computed here; Lombok
 * @Data only gives them getters and setters.
 */
package com.jaldera.sdk.llm.client.entity;

import java.util.concurrent.atomic.AtomicInteger;

import lombok.Data;

@Data
public class LLMClientStatisticsInfo {
    //调用次数
    private AtomicInteger llmClientCallCount = new AtomicInteger(0);
    //异常次数
    private AtomicInteger llmClientCallExceptionCount = new AtomicInteger(0);
    //成功次数
    private AtomicInteger llmClientCallSuccessCount = new AtomicInteger(0);
    //成功占比
    private String llmClientCallSuccessProportion;
    //异常占比
    private String llmClientCallExceptionProportion;

    /**
     * Each counter moves on its own, and the total is never derived from the others, so a caller
     * bumps the call count and one outcome count separately.
     */
    public void incrementMethodCallCount() {
        llmClientCallCount.incrementAndGet();
    }

    public void incrementMethodSuccessCount() {
        llmClientCallSuccessCount.incrementAndGet();
    }

    public void incrementMethodExceptionCount() {
        llmClientCallExceptionCount.incrementAndGet();
    }
}
