/*
 * Shared stateless Encoder and Decoder instances pass their work to android.util.Base64 with
 * NO_WRAP, so the encoded text never contains line breaks.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import android.util.Base64;

/**
 * Base64 编解码（不换行），用法同 java.util.Base64 的 getEncoder()/getDecoder()
 */
public class Base64Coder {

    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static class Encoder {
        public String encodeToString(byte[] src) {
            return Base64.encodeToString(src, Base64.NO_WRAP);
        }
    }

    public static class Decoder {
        public byte[] decode(String src) {
            // android.util.Base64.decode throws IllegalArgumentException on malformed input, and
            // the NO_WRAP flag matters only when encoding.
            return Base64.decode(src, Base64.NO_WRAP);
        }
    }
}
