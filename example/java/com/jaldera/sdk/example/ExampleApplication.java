package com.jaldera.sdk.example;

import com.jaldera.sdk.llm.client.utils.LLMClientUtil;

import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例: asks the model named by the first argument the question in the others, through the models
 * of example/resources/application.yml, and prints the reply.
 */
@SpringBootApplication(scanBasePackages = "com.jaldera.sdk")
public class ExampleApplication {

    public static void main(String[] args) {
        try (ConfigurableApplicationContext ignored = SpringApplication.run(ExampleApplication.class, args)) {
            String reply = LLMClientUtil.builder()
                    .modelName(args[0])
                    .systemPrompt("你是一个乐于助人的助手")
                    .chat(String.join(" ", Arrays.copyOfRange(args, 1, args.length)))
                    .runChatCompletion();
            System.out.println(reply);
        }
    }
}
