/*
 * Checked exception for an error response from an LLM service. It keeps the raw response body and
 * the service type next to the message. The factory builds one from an HTTP error body with a
 * fixed generic message, so the details a caller needs are in rawResponse.
 */
package com.jaldera.sdk.llm.client.api;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * LLM 服务调用异常
 * 用于表示第三方 LLM 服务返回了错误响应
 */
@Getter
@Setter
public class LLMServiceException extends Exception {

    /**
     * 原始的错误响应内容
     */
    private String rawResponse;

    /**
     * 错误详情信息
     */
    private Map<String, Object> errorDetails;

    /**
     * 服务类型
     */
    private String serviceType;

    /**
     * 构造函数
     */
    public LLMServiceException(String message, String rawResponse) {
        super(message);
        this.rawResponse = rawResponse;
    }

    /**
     * 从 HTTP 错误创建异常
     */
    public static LLMServiceException fromHttpError(String responseBody, String serviceType) {
        // The message is always the same fixed text, and the response body is kept as rawResponse.
        LLMServiceException exception = new LLMServiceException(
                "LLM service call failed ",
                responseBody

        );
        // Records which service failed; the plain constructor leaves this null.
        exception.setServiceType(serviceType);
        exception.setRawResponse(responseBody);

        return exception;
    }
}
