/*
 * Checks an RSA-PSS SHA-256 signature on a JSON response. The signature field is read as Base64
 * and removed from a copy of the object. The rest of the object is serialized by
 * StableJsonCanonicalizer, and its UTF-8 bytes are verified against a key parsed from PEM text. A
 * missing or JSON-null signature gives false, while bad key text, bad Base64 or no usable
 * algorithm throw.
 */
package com.gartanix.mswhiteboardsdk.aiconfig;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

final class AiConfigSignatureVerifier {
    /**
     * Uses a SHA-256 digest, MGF1 with SHA-256, a 32-byte salt and the standard trailer. The
     * signer must use these same values or verification fails.
     */
    private static final PSSParameterSpec PSS_SHA_256 = new PSSParameterSpec(
        "SHA-256",
        "MGF1",
        MGF1ParameterSpec.SHA256,
        32,
        PSSParameterSpec.TRAILER_FIELD_BC
    );
    /**
     * Both names are tried in this order, because a given security provider may register RSA-PSS
     * under either one.
     */
    private static final String[] PSS_ALGORITHM_NAMES = {"SHA256withRSA/PSS", "RSASSA-PSS"};

    private AiConfigSignatureVerifier() {
    }

    static boolean verify(JsonObject response, String publicKeyPem) throws Exception {
        if (response == null || !response.has("signature") || response.get("signature").isJsonNull()) {
            return false;
        }

        // The signature covers the canonical form of the response without its own field.
        String signatureBase64 = response.get("signature").getAsString();
        // Works on a deep copy so the caller's object keeps its signature field.
        JsonObject unsigned = response.deepCopy();
        unsigned.remove("signature");

        Signature signature = createPssSignature();
        signature.initVerify(parsePublicKey(publicKeyPem));
        signature.setParameter(PSS_SHA_256);
        signature.update(StableJsonCanonicalizer.canonicalize(unsigned).getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.getDecoder().decode(signatureBase64));
    }

    private static Signature createPssSignature() throws NoSuchAlgorithmException {
        NoSuchAlgorithmException lastException = null;
        for (String algorithm : PSS_ALGORITHM_NAMES) {
            try {
                return Signature.getInstance(algorithm);
            } catch (NoSuchAlgorithmException exception) {
                lastException = exception;
            }
        }
        // Reached only when every name has failed. The last failure is kept as the cause.
        throw new NoSuchAlgorithmException("No RSA-PSS SHA-256 Signature implementation is available", lastException);
    }

    private static PublicKey parsePublicKey(String publicKeyPem) throws Exception {
        // Strips the PEM header, the footer and all whitespace, leaving only the Base64 body of an
        // X.509-encoded public key.
        String normalized = publicKeyPem
            .replace("-----BEGIN PUBLIC KEY-----", "")
            .replace("-----END PUBLIC KEY-----", "")
            .replaceAll("\\s", "");
        byte[] encoded = Base64.getDecoder().decode(normalized);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
