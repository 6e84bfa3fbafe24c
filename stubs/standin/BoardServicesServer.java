// Stand-in for the whiteboard's share and model servers, which can't be had: one small HTTP
// server on a loopback port (ephemeral). The board's settings (com.gartanix.Defines,
// OcrModelUpdateManager.CHECK_API_BASE) point at it:
//   GET /sts: an STS token for OSS ({"status":"200",accessKeyId,accessKeySecret,securityToken,
//       expiration,bucket,domain}), domain being this server, which also answers as OSS
//   PUT /<bucket>/<key>: OSS PutObject, signed with an issued token (else 403); stored under
//       <root>/<bucket>/<key>, answered with its ETag. GET /<bucket>/<key> serves it back.
//   GET /whiteBoard/getCode?myurls=u1,u2: a new short code for those files ({"shortCode"})
//   GET /whiteBoard/preview2?shortCode=c&type=t: a page that links the code's files
//   GET /restapi/checkNew?app=<name>: the OCR model package's version, file name, md5 and URL
//   GET /models/<name>.zip: the model package, which this server makes itself (no weights)
//   POST /restapi/v1/lac/uploadWhiteboardPic: a multipart "file" stored under pics/ and served back
//       ({"status":true,"data":{result,id,url}}); WhiteboardPicUploader.UPLOAD_URL points here
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BoardServicesServer {
    public static final String BUCKET = "whiteboard-share";

    private final HttpServer http;
    private final File root;
    /** Issued security tokens and the secret each was handed with. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    public BoardServicesServer(File root) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/sts")) {
                String id = "STS." + UUID.randomUUID().toString().replace("-", "");
                String secret = UUID.randomUUID().toString();
                String token = UUID.randomUUID().toString();
                tokens.put(token, secret);
                json(ex, "{\"status\":\"200\",\"accessKeyId\":\"" + id + "\",\"accessKeySecret\":\"" + secret
                        + "\",\"securityToken\":\"" + token + "\",\"expiration\":\""
                        + java.time.Instant.now().plusSeconds(3600) + "\",\"bucket\":\"" + BUCKET
                        + "\",\"domain\":\"" + url() + "\"}");
            } else if (path.equals("/whiteBoard/getCode")) {
                String urls = query.get("myurls");
                if (urls == null || urls.isEmpty()) {
                    send(ex, 400, "text/plain", "no urls");
                    return;
                }
                String code;
                do {
                    code = Integer.toString((int) (Math.random() * 0x7fffffff), 36);
                } while (codes.putIfAbsent(code, urls) != null);
                json(ex, "{\"shortCode\":\"" + code + "\"}");
            } else if (path.equals("/whiteBoard/preview2")) {
                String urls = codes.get(String.valueOf(query.get("shortCode")));
                if (urls == null) {
                    send(ex, 404, "text/plain", "unknown code");
                    return;
                }
                StringBuilder page = new StringBuilder("<html><body>");
                for (String u : urls.split(",")) page.append("<p><a href=\"").append(u).append("\">").append(u).append("</a></p>");
                send(ex, 200, "text/html", page.append("</body></html>").toString());
            } else if (path.equals("/restapi/checkNew")) {
                String app = query.get("app");
                byte[] zip = modelPackage(app);
                String md5 = hex(MessageDigest.getInstance("MD5").digest(zip));
                json(ex, "{\"versionName\":\"1.0.0(1)\",\"fileName\":\"" + app + ".zip\",\"md5\":\"" + md5
                        + "\",\"urls\":[\"" + url() + "/models/" + app + ".zip\"]}");
            } else if (path.equals("/restapi/v1/lac/uploadWhiteboardPic")) {
                uploadPic(ex);
            } else if (path.startsWith("/models/") && path.endsWith(".zip")) {
                send(ex, 200, "application/zip", modelPackage(path.substring(8, path.length() - 4)));
            } else if (ex.getRequestMethod().equals("PUT")) {
                putObject(ex, path);
            } else {
                File file = new File(root, path);
                if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                    ossError(ex, 404, "NoSuchKey");
                    return;
                }
                send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /**
     * The whiteboard picture upload: a multipart form whose "file" part is stored under
     * <root>/pics/<id>.<ext> and served back at the URL answered.
     */
    private void uploadPic(HttpExchange ex) throws Exception {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = read(ex.getRequestBody());
        String form = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : form.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"file\"; filename=\"[^\"]*?(\\.\\w+)?\"")
                    .matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            String id = UUID.randomUUID().toString().replace("-", "");
            String file = "pics/" + id + (name.group(1) == null ? "" : name.group(1));
            File out = new File(root, file);
            out.getParentFile().mkdirs();
            // the part's bytes end before the CRLF that precedes the next boundary
            Files.write(out.toPath(), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            json(ex, "{\"status\":true,\"data\":{\"result\":true,\"id\":\"" + id + "\",\"url\":\"" + url() + "/" + file + "\"}}");
            return;
        }
        json(ex, "{\"status\":false,\"msg\":\"no file\"}");
    }

    /** OSS PutObject: header signature "OSS id:base64(hmac-sha1(secret, string to sign))". */
    private void putObject(HttpExchange ex, String path) throws Exception {
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String secret = token == null ? null : tokens.get(token);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String toSign = "PUT\n\n" + (type == null ? "" : type) + "\n" + ex.getRequestHeaders().getFirst("Date")
                + "\nx-oss-security-token:" + token + "\n" + path;
        if (secret == null || auth == null || !auth.endsWith(":" + sign(secret, toSign))) {
            ossError(ex, 403, "SignatureDoesNotMatch");
            return;
        }
        File file = new File(root, path);
        if (path.split("/").length < 3 || !file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            ossError(ex, 400, "InvalidObjectName");
            return;
        }
        byte[] body = read(ex.getRequestBody());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        ex.getResponseHeaders().add("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)).toUpperCase() + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    public static String sign(String secret, String toSign) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
    }

    /** The model package: the files an OCR model folder holds, made here, with no weights. */
    private static byte[] modelPackage(String app) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry param = new ZipEntry(app + "/ocr_det.param");
            param.setTime(0);
            zip.putNextEntry(param);
            zip.write(("# " + app + ": stand-in model package, no weights\n").getBytes(StandardCharsets.UTF_8));
            ZipEntry bin = new ZipEntry(app + "/ocr_det.bin");
            bin.setTime(0);
            zip.putNextEntry(bin);
            zip.write(new byte[16]);
        }
        return out.toByteArray();
    }

    private void ossError(HttpExchange ex, int status, String code) throws IOException {
        send(ex, status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + code + "</Message></Error>");
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json", body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }
}
