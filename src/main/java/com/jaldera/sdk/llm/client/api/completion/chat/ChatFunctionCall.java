package com.jaldera.sdk.llm.client.api.completion.chat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The function a model asks to call; arguments is the JSON text the model wrote.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ChatFunctionCall {
    String name;
    String arguments;
}
