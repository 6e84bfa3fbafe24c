/*
 * Lists the three image-generation backends, each with the lowercase string it is stored under,
 * and maps strings back to constants. fromStoredValue never returns null: null or unknown input
 * gives QWEN. fromRemoteValue also trims input and accepts the -image model names, but returns
 * null for anything unknown so callers can tell it apart.
 */
package com.gartanix.mswhiteboardsdk.ocr;

public enum HandDrawImageProvider {
    QWEN("qwen"),
    DOUBAO("doubao"),
    OPENAI("openai");

    private final String storedValue;

    HandDrawImageProvider(String storedValue) {
        this.storedValue = storedValue;
    }

    public String getStoredValue() {
        return storedValue;
    }

    public static HandDrawImageProvider fromStoredValue(String value) {
        if (value == null) {
            return QWEN;
        }
        // Matching ignores case, so DOUBAO and doubao both resolve to DOUBAO; input is not trimmed
        // here, unlike in fromRemoteValue.
        for (HandDrawImageProvider provider : values()) {
            if (provider.storedValue.equalsIgnoreCase(value)) {
                return provider;
            }
        }
        return QWEN;
    }

    /**
     * Accepts both the persisted values ({@code qwen}, {@code doubao},
     * {@code openai}) and the model identifiers ({@code qwen-image},
     * {@code doubao-image}, {@code openai-image}). Returns {@code null}
     * for unknown values.
     */
    public static HandDrawImageProvider fromRemoteValue(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim();
        for (HandDrawImageProvider provider : values()) {
            if (provider.storedValue.equalsIgnoreCase(normalized)) {
                return provider;
            }
        }
        if ("qwen-image".equalsIgnoreCase(normalized)) {
            return QWEN;
        }
        if ("doubao-image".equalsIgnoreCase(normalized)) {
            return DOUBAO;
        }
        if ("openai-image".equalsIgnoreCase(normalized)) {
            return OPENAI;
        }
        return null;
    }
}
