/*
 * Immutable result of looking up the image-generation model, in one of three states, each built by
 * its own factory method. SUPPORTED carries provider, region, URL, model, API key and expiry.
 * UNSUPPORTED_REGION carries only the region, and FAILURE carries only the exception. Fields
 * unused by a state are null, or 0 for expiresAt, so callers should branch on getStatus before
 * reading the others.
 */
package com.gartanix.mswhiteboardsdk.aiconfig;

import com.gartanix.mswhiteboardsdk.ocr.HandDrawImageProvider;

public final class AiImageModelResolution {
    public enum Status {
        SUPPORTED,
        UNSUPPORTED_REGION,
        FAILURE
    }

    private final Status status;
    private final HandDrawImageProvider provider;
    private final String region;
    private final String url;
    private final String model;
    private final String apiKey;
    /**
     * Milliseconds on the same clock as System.currentTimeMillis, which the resolver compares it
     * with.
     */
    private final long expiresAt;
    private final Exception error;

    /**
     * Private, so every instance comes from supported, unsupported or failure, which keep the
     * field combinations consistent.
     */
    private AiImageModelResolution(
        Status status,
        HandDrawImageProvider provider,
        String region,
        String url,
        String model,
        String apiKey,
        long expiresAt,
        Exception error
    ) {
        this.status = status;
        this.provider = provider;
        this.region = region;
        this.url = url;
        this.model = model;
        this.apiKey = apiKey;
        this.expiresAt = expiresAt;
        this.error = error;
    }

    /**
     * Package-private, so only code in the aiconfig package can create results.
     */
    static AiImageModelResolution supported(
        HandDrawImageProvider provider,
        String region,
        String url,
        String model,
        String apiKey,
        long expiresAt
    ) {
        return new AiImageModelResolution(Status.SUPPORTED, provider, region, url, model, apiKey, expiresAt, null);
    }

    static AiImageModelResolution unsupported(String region) {
        return new AiImageModelResolution(Status.UNSUPPORTED_REGION, null, region, null, null, null, 0, null);
    }

    static AiImageModelResolution failure(Exception error) {
        return new AiImageModelResolution(Status.FAILURE, null, null, null, null, null, 0, error);
    }

    public Status getStatus() {
        return status;
    }

    public HandDrawImageProvider getProvider() {
        return provider;
    }

    public String getRegion() {
        return region;
    }

    public String getUrl() {
        return url;
    }

    public String getModel() {
        return model;
    }

    public String getApiKey() {
        return apiKey;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public Exception getError() {
        return error;
    }
}
