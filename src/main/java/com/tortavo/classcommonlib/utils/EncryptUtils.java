package com.tortavo.classcommonlib.utils;

import com.tortavo.classcommonlib.encry.EncryUtils;

import java.nio.charset.StandardCharsets;

/**
 * Encrypted server bodies and report parameters: the UTF-8 bytes of the text, each shifted by
 * ENCRY_KEY by EncryUtils, then Base64. encodeParams encrypts (the HTTP stand-in answers with
 * it), decryptByEncryKey restores the text.
 */
public class EncryptUtils {
    private static final byte ENCRY_KEY = 67;

    public static String encodeParams(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        EncryUtils.encryptBytes(bytes, bytes.length, ENCRY_KEY);
        return Base64Utils.Base64encode(bytes);
    }

    public static String decryptByEncryKey(String body) {
        byte[] bytes = Base64Utils.Base64decodeToByte(body);
        EncryUtils.decryptBytes(bytes, bytes.length, ENCRY_KEY);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The media key of a class or download id: 1..255, never 0 (which would leave bytes as they
     * are). A null id (an empty token names no class) has no key: EncryUtils.NO_ENCRY, plain files.
     */
    public static int getEncrpyKeyById(String id) {
        if (id == null) {
            return EncryUtils.NO_ENCRY;
        }
        return (id.hashCode() % 255 + 255) % 255 + 1;
    }
}
