package com.vellavio.mvcdecoder;

/**
 * State changes a decoder reports through OnDecoderEventListener.
 */
public enum DecoderEvent {
    /** The hardware decoder stopped taking or giving frames. */
    MEDIA_CODEC_CANT_WORK
}
