/*
 * Fetches the remote model configuration over HTTP and turns it into an AiImageModelResolution for
 * the image-generation scenario. resolve reads credentials from AiModelConfigSettings and sends
 * them as headers on an OkHttp GET. When the response arrives, parse checks the signature, the app
 * name and the expiry, then picks the first model entry whose scenario matches. Each outcome,
 * success or error, is handed to the caller as a resolution posted to the main thread. activeCall
 * is shared between the caller's thread and OkHttp's callback thread, and it tracks only the most
 * recently started request.
 */
package com.gartanix.mswhiteboardsdk.aiconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gartanix.mswhiteboardsdk.ocr.HandDrawImageProvider;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AiImageModelResolver {
    /**
     * Receives the result on the main thread.
     */
    public interface ResolutionCallback {
        void onResolved(AiImageModelResolution resolution);
    }

    private static final String ENDPOINT = "https://api.config-service.example/config";
    private static final String SCENARIO = "image-generation";

    private final Context context;
    private final OkHttpClient client;
    /**
     * Results are posted through this handler so callbacks run on the main looper, not on OkHttp's
     * worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because resolve, cancel and the OkHttp callbacks may read or write it from
     * different threads.
     */
    private volatile Call activeCall;

    public AiImageModelResolver(Context context) {
        // Keeps the application context, so a passed-in Activity is not held by this object.
        this.context = context.getApplicationContext();
        // Timeouts are in seconds. retryOnConnectionFailure lets OkHttp retry after
        // connection-level failures.
        this.client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();
    }

    public void resolve(ResolutionCallback callback) {
        String configKey = AiModelConfigSettings.getConfigKey();
        String appName = AiModelConfigSettings.getAppName();
        String publicKeyPem;
        try {
            publicKeyPem = AiModelConfigSettings.getPublicKeyPem(context);
        } catch (Exception exception) {
            deliver(callback, AiImageModelResolution.failure(exception));
            return;
        }
        // Checked before any network work. The app name is not checked, because getAppName always
        // falls back to a non-blank constant.
        if (isBlank(configKey) || isBlank(publicKeyPem)) {
            deliver(
                callback,
                AiImageModelResolution.failure(
                    new IllegalStateException("AI model routing credentials are not configured")
                )
            );
            return;
        }

        Request request = new Request.Builder()
            .url(ENDPOINT)
            .get()
            .header("X-Config-Key", configKey)
            .header("X-App-Name", appName)
            .header("X-Scenario", SCENARIO)
            .build();

        Call call = client.newCall(request);
        // If resolve is called again before this call finishes, activeCall points to the newer
        // call and cancel no longer reaches this one.
        activeCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException exception) {
                // clearActiveCall clears the field only if it still holds this call, so a newer
                // request is not lost.
                clearActiveCall(failedCall);
                deliver(callback, AiImageModelResolution.failure(exception));
            }

            @Override
            public void onResponse(Call completedCall, Response response) {
                clearActiveCall(completedCall);
                // try-with-resources closes the body on every path, including the HTTP error path.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Exceptions thrown in this block are caught below and delivered as
                        // failure results.
                        throw new IOException("AI config HTTP error: " + response.code());
                    }
                    if (body == null) {
                        throw new IOException("AI config response is empty");
                    }
                    // body.string() reads the whole response on OkHttp's thread, and parse also
                    // runs there before the result is posted.
                    AiImageModelResolution resolution = parse(
                        body.string(),
                        appName,
                        publicKeyPem
                    );
                    deliver(callback, resolution);
                } catch (Exception exception) {
                    deliver(callback, AiImageModelResolution.failure(exception));
                }
            }
        });
    }

    /**
     * Cancels only the most recent request. OkHttp reports a cancelled enqueued call through
     * onFailure, so the caller still receives a failure result.
     */
    public void cancel() {
        Call call = activeCall;
        activeCall = null;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Static and package-private, so it can run on a raw body string without any network call.
     * Every exception inside is caught and returned as a failure result.
     */
    static AiImageModelResolution parse(
        String responseBody,
        String expectedAppName,
        String publicKeyPem
    ) {
        try {
            JsonElement element = JsonParser.parseString(responseBody);
            if (!element.isJsonObject()) {
                throw new IllegalStateException("AI config response is not an object");
            }
            JsonObject root = element.getAsJsonObject();
            // The signature is checked before any field is used. verify returns false when the
            // signature field is absent or JSON null.
            if (!AiConfigSignatureVerifier.verify(root, publicKeyPem)) {
                throw new SecurityException("AI config signature verification failed");
            }

            // requiredString trims the received value, but the expected name is compared exactly
            // as given.
            if (!requiredString(root, "appName").equals(expectedAppName)) {
                throw new SecurityException("AI config appName mismatch");
            }
            String userRegion = requiredString(root, "userRegion");
            long expiresAt = requiredLong(root, "expiresAt");
            // Compared against the device clock in milliseconds. A value equal to the current time
            // already counts as expired.
            if (expiresAt <= System.currentTimeMillis()) {
                throw new SecurityException("AI config has expired");
            }

            JsonArray models = requiredArray(root, "models");
            JsonObject imageModel = null;
            // Non-object entries are skipped, and only the first entry whose scenario is
            // image-generation is used. Later entries with the same scenario are ignored.
            for (JsonElement modelElement : models) {
                if (!modelElement.isJsonObject()) {
                    continue;
                }
                JsonObject model = modelElement.getAsJsonObject();
                if (SCENARIO.equals(nullableString(model, "scenario"))) {
                    imageModel = model;
                    break;
                }
            }
            if (imageModel == null) {
                throw new IllegalStateException("Image-generation model config is missing");
            }
            // An absent model key is an error, which keeps it apart from the explicit-null case
            // handled next.
            if (!imageModel.has("model")) {
                throw new IllegalStateException("AI config field is missing: model");
            }
            // An explicit null model means the user's region is not served.
            if (imageModel.get("model").isJsonNull()) {
                return AiImageModelResolution.unsupported(userRegion);
            }

            String protocol = requiredString(imageModel, "protocol");
            // The protocol value must be http, in any letter case. The URL itself may still use
            // http or https.
            if (!"http".equalsIgnoreCase(protocol)) {
                throw new IllegalStateException("Unsupported image-generation protocol: " + protocol);
            }
            String providerValue = requiredString(imageModel, "provider");
            // A null result means the provider name has no mapping in HandDrawImageProvider.
            HandDrawImageProvider provider = HandDrawImageProvider.fromRemoteValue(providerValue);
            if (provider == null) {
                throw new IllegalStateException("Unknown image-generation provider: " + providerValue);
            }
            String url = requiredString(imageModel, "url");
            validateHttpUrl(url);
            String model = requiredString(imageModel, "model");
            String apiKey = requiredString(imageModel, "apiKey");
            // An entry with a blank or missing region falls back to the top-level userRegion. For
            // example, region null with userRegion "eu" gives "eu".
            String region = nullableString(imageModel, "region");
            return AiImageModelResolution.supported(
                provider,
                isBlank(region) ? userRegion : region,
                url,
                model,
                apiKey,
                expiresAt
            );
        } catch (Exception exception) {
            return AiImageModelResolution.failure(exception);
        }
    }

    private void deliver(
        ResolutionCallback callback,
        AiImageModelResolution resolution
    ) {
        // Posting instead of calling directly means the callback runs on the main thread, whether
        // deliver is called from resolve or from OkHttp's thread.
        mainHandler.post(() -> callback.onResolved(resolution));
    }

    private void clearActiveCall(Call call) {
        // Reference comparison, so only the call that is still current can clear the field.
        if (activeCall == call) {
            activeCall = null;
        }
    }

    private static String requiredString(JsonObject object, String field) {
        // Missing, JSON-null and blank values all count as missing. Non-string values throw inside
        // nullableString with a different message.
        String value = nullableString(object, field);
        if (isBlank(value)) {
            throw new IllegalStateException("AI config field is missing: " + field);
        }
        return value.trim();
    }

    private static String nullableString(JsonObject object, String field) {
        if (!object.has(field) || object.get(field).isJsonNull()) {
            return null;
        }
        // Numbers and booleans are rejected rather than converted to text.
        if (!object.get(field).isJsonPrimitive() || !object.get(field).getAsJsonPrimitive().isString()) {
            throw new IllegalStateException("AI config field is not a string: " + field);
        }
        return object.get(field).getAsString();
    }

    private static long requiredLong(JsonObject object, String field) {
        // Requires a JSON number. A numeric string such as "1700" is rejected.
        if (
            !object.has(field)
                || object.get(field).isJsonNull()
                || !object.get(field).isJsonPrimitive()
                || !object.get(field).getAsJsonPrimitive().isNumber()
        ) {
            throw new IllegalStateException("AI config field is missing: " + field);
        }
        return object.get(field).getAsLong();
    }

    private static JsonArray requiredArray(JsonObject object, String field) {
        if (!object.has(field) || !object.get(field).isJsonArray()) {
            throw new IllegalStateException("AI config field is missing: " + field);
        }
        return object.getAsJsonArray(field);
    }

    private static void validateHttpUrl(String value) throws Exception {
        // new URI throws URISyntaxException on malformed text. A parsed URI must also have a host
        // and an http or https scheme, so a relative path fails.
        URI uri = new URI(value);
        String scheme = uri.getScheme();
        if (
            uri.getHost() == null
                || (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
        ) {
            throw new IllegalStateException("Invalid image-generation URL");
        }
    }

    /**
     * Whitespace-only strings count as blank.
     */
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
