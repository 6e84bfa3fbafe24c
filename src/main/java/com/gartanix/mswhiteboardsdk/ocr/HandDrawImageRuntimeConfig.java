/*
 * Holds the values one image provider needs at runtime: provider, region, endpoint URL, model, API
 * key and an expiry time. Every field is final and set only by the constructor, which stores each
 * argument as given with no checks, so null or empty strings reach the getters unchanged.
 */
package com.gartanix.mswhiteboardsdk.ocr;

final class HandDrawImageRuntimeConfig {
    private final HandDrawImageProvider provider;
    private final String region;
    private final String url;
    private final String model;
    private final String apiKey;
    private final long expiresAt;

    HandDrawImageRuntimeConfig(HandDrawImageProvider provider, String region, String url, String model, String apiKey, long expiresAt) {
        this.provider = provider;
        this.region = region;
        this.url = url;
        this.model = model;
        this.apiKey = apiKey;
        this.expiresAt = expiresAt;
    }

    HandDrawImageProvider getProvider() {
        return provider;
    }

    String getRegion() {
        return region;
    }

    String getUrl() {
        return url;
    }

    String getModel() {
        return model;
    }

    String getApiKey() {
        return apiKey;
    }

    long getExpiresAt() {
        return expiresAt;
    }
}
