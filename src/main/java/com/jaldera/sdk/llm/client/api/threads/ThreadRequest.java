/*
 * Carries a thread request's messages and string metadata, with Lombok supplying accessors, a
 * builder and both constructors.
 */
package com.jaldera.sdk.llm.client.api.threads;

import com.jaldera.sdk.llm.client.api.messages.MessageRequest;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ThreadRequest {

    List<MessageRequest> messages;

    Map<String, String> metadata;
}
