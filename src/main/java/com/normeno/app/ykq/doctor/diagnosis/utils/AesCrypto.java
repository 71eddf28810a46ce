/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a fixed IV constant. The
 * String overloads turn text into UTF-8 bytes, call the byte[] overloads, and those call crypt
 * with the cipher mode. Ciphertext is carried as Base64 text through Base64Coder. Both sides must
 * use the same key string and the same IV, or decryption fails.
 */
package com.normeno.app.ykq.doctor.diagnosis.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    private static final String IV = "A-16-Byte-String";
    private static final String CHARSET = "UTF-8";

    public static String decrypt(String content, String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {

        // Content must be Base64 text such as encrypt(String, String) returns. The UTF-8 bytes of
        // the key become the AES key, so a 16-character ASCII key gives AES-128, and a length
        // other than 16, 24 or 32 bytes fails in cipher.init with InvalidKeyException.
        byte[] encrypted = Base64Coder.getDecoder().decode(content);
        byte[] original = decrypt(encrypted, key.getBytes(CHARSET));
        return new String(original, CHARSET);
    }

    public static String encrypt(String content, String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {

        // PKCS5 padding always adds at least one byte. The 5-byte "hello" pads to one 16-byte
        // block, which Base64 encodes as 24 characters. A 16-byte input gains a whole extra block
        // and becomes 32 bytes.
        byte[] raw = content.getBytes(CHARSET);
        byte[] encrypted = encrypt(raw, key.getBytes(CHARSET));
        return Base64Coder.getEncoder().encodeToString(encrypted);
    }

    public static byte[] decrypt(byte[] raw, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return crypt(raw, key, Cipher.DECRYPT_MODE);
    }

    public static byte[] encrypt(byte[] raw, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return crypt(raw, key, Cipher.ENCRYPT_MODE);
    }

    private static byte[] crypt(byte[] raw, byte[] key, int mode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        // A new Cipher is built on every call, so calls share no cipher state. Encrypt and decrypt
        // both read the same IV constant, so data round-trips only when the key and the IV match.
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        byte[] ivData = IV.getBytes(CHARSET);
        IvParameterSpec iv = new IvParameterSpec(ivData);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
        cipher.init(mode, keySpec, iv);
        // When decrypting, a wrong key or damaged data usually ends in BadPaddingException. Input
        // whose length is not a multiple of 16 throws IllegalBlockSizeException.
        return cipher.doFinal(raw);
    }

}
