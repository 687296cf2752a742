/*
 * Carries one provider client's endpoint settings: URL, path, key, provider type, optional proxy,
 * deployment, model and API version, with Lombok-built builder, accessors and constructors.
 */
package com.jaldera.sdk.llm.client.entity;

import com.jaldera.sdk.llm.client.constant.AiTypeEnum;

import java.net.Proxy;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class LLMClientParam {
    String baseUrl;
    String uriPath;
    String apiKey;
    AiTypeEnum aiType;
    Proxy proxy;


    String deployment;
    String model;
    String apiVersion;

}
