// Stand-in for the Aliyun OSS Android SDK's OSSClient: PutObject to the OSS endpoint on this
// machine (path style, http://<endpoint>/<bucket>/<key>), signed with the STS token of its
// credential provider as OSS signs (HMAC-SHA1 over verb, type, date, token and resource). An
// endpoint on another machine ends with a ClientException; an error the server answers, with a
// ServiceException.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient implements OSS {
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "oss-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final String endpoint;
    private final OSSFederationCredentialProvider credentialProvider;
    private final int connectionTimeout;
    private final int socketTimeout;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        this.endpoint = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.credentialProvider = credentialProvider;
        connectionTimeout = conf.connectionTimeout > 0 ? conf.connectionTimeout : 60_000;
        socketTimeout = conf.socketTimeout > 0 ? conf.socketTimeout : 60_000;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        executor.execute(() -> {
            try {
                put(request, task);
                callback.onSuccess(request, new PutObjectResult());
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
            } catch (ServiceException e) {
                callback.onFailure(request, null, e);
            } catch (Exception e) {
                callback.onFailure(request, new ClientException(String.valueOf(e)), null);
            }
        });
        return task;
    }

    private void put(PutObjectRequest request, OSSAsyncTask<?> task) throws Exception {
        URL url = new URL(endpoint + "/" + request.getBucketName() + "/" + request.getObjectKey());
        // Only a loopback name or address literal; names are never looked up.
        String host = url.getHost();
        if (!host.equals("localhost") && !(host.matches("[0-9.]+|\\[[0-9a-fA-F:]+\\]")
                && InetAddress.getByName(host).isLoopbackAddress())) {
            throw new ClientException("no OSS service on this machine for endpoint " + endpoint);
        }
        byte[] body = Files.readAllBytes(Paths.get(request.getUploadFilePath()));
        OSSFederationToken token = credentialProvider.getFederationToken();
        if (task.isCanceled()) throw new ClientException("upload canceled");
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = rfc822.format(new Date());
        String type = "application/octet-stream";
        String toSign = "PUT\n\n" + type + "\n" + date + "\nx-oss-security-token:" + token.getSecurityToken()
                + "\n/" + request.getBucketName() + "/" + request.getObjectKey();
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(token.getSecretKeyId().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(socketTimeout);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            connection.setRequestProperty("Content-Type", type);
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            connection.setRequestProperty("Authorization", "OSS " + token.getTempAK() + ":" + signature);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                InputStream error = connection.getErrorStream();
                throw new ServiceException(status + " " + (error == null ? ""
                        : new String(error.readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            throw new ClientException(String.valueOf(e));
        } finally {
            connection.disconnect();
        }
    }
}
