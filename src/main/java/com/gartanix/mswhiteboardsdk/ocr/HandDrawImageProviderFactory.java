/*
 * Picks the image-generation strategy for a config's provider. DOUBAO and OPENAI each get their
 * own strategy, and every other value falls through to the Qwen strategy.
 */
package com.gartanix.mswhiteboardsdk.ocr;

import android.content.Context;

final class HandDrawImageProviderFactory {
    private HandDrawImageProviderFactory() {
    }

    /**
     * A null config throws NullPointerException. A null provider is not an error, because the ==
     * checks fail and it gets the Qwen strategy.
     */
    static HandDrawImageProviderStrategy create(HandDrawImageRuntimeConfig config, Context context) {
        HandDrawImageProvider provider = config.getProvider();
        if (provider == HandDrawImageProvider.DOUBAO) {
            return new DoubaoHandDrawImageStrategy(context.getApplicationContext(), config);
        }
        if (provider == HandDrawImageProvider.OPENAI) {
            return new OpenAiHandDrawImageStrategy(context.getApplicationContext(), config);
        }
        return new QwenHandDrawImageStrategy(context.getApplicationContext(), config);
    }
}
