/*
 * A plain role and content pair, with a builder and both constructors generated by Lombok.
 */
package com.jaldera.sdk.llm.client.api.messages;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MessageRequest {
    String role;

    String content;
}
