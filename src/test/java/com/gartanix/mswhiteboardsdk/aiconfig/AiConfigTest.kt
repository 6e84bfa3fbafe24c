package com.gartanix.mswhiteboardsdk.aiconfig

import com.gartanix.mswhiteboardsdk.ocr.HandDrawImageProvider
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PSSParameterSpec
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test

/** The AI model config is used only when signed by the configured key, for this app, unexpired. */
class AiConfigTest {
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
    private val pem = "-----BEGIN PUBLIC KEY-----\n" +
        Base64.getMimeEncoder().encodeToString(keys.public.encoded) + "\n-----END PUBLIC KEY-----"

    private fun config(expiresAt: Long = System.currentTimeMillis() + 60_000, model: Boolean = true): JsonObject {
        val image = JsonObject().apply {
            addProperty("scenario", "image-generation")
            addProperty("protocol", "http")
            addProperty("provider", "doubao")
            addProperty("url", "http://127.0.0.1/images")
            if (model) addProperty("model", "m1") else add("model", JsonNull.INSTANCE)
            addProperty("apiKey", "k")
        }
        return JsonObject().apply {
            addProperty("appName", "board")
            addProperty("userRegion", "cn")
            addProperty("expiresAt", expiresAt)
            add("models", JsonParser.parseString("[]").asJsonArray.apply { add(image) })
        }
    }

    private fun signed(body: JsonObject): String {
        val signer = Signature.getInstance("RSASSA-PSS")
        signer.setParameter(PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1))
        signer.initSign(keys.private)
        signer.update(StableJsonCanonicalizer.canonicalize(body).toByteArray())
        body.addProperty("signature", Base64.getEncoder().encodeToString(signer.sign()))
        return body.toString()
    }

    @Test
    fun signedConfigPicksTheProvider() {
        val resolution = AiImageModelResolver.parse(signed(config()), "board", pem)
        assertEquals(AiImageModelResolution.Status.SUPPORTED, resolution.status)
        assertEquals(HandDrawImageProvider.DOUBAO, resolution.provider)
    }

    @Test
    fun tamperedExpiredOrForeignConfigsAreRefused() {
        val tampered = JsonParser.parseString(signed(config())).asJsonObject.apply { addProperty("userRegion", "us") }
        assertEquals(AiImageModelResolution.Status.FAILURE, AiImageModelResolver.parse(tampered.toString(), "board", pem).status)
        assertEquals(AiImageModelResolution.Status.FAILURE, AiImageModelResolver.parse(signed(config(expiresAt = 1)), "board", pem).status)
        assertEquals(AiImageModelResolution.Status.FAILURE, AiImageModelResolver.parse(signed(config()), "other", pem).status)
    }

    @Test
    fun aNullModelMeansTheRegionIsNotServed() {
        val resolution = AiImageModelResolver.parse(signed(config(model = false)), "board", pem)
        assertEquals(AiImageModelResolution.Status.UNSUPPORTED_REGION, resolution.status)
    }
}
