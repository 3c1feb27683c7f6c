package com.tortavo.classcommonlib.encry;

/**
 * The byte scheme of encrypted media files and server bodies: each byte is shifted by the key
 * (mod 256), so a byte is restored on its own, whatever its position in the file. The download
 * writers encrypt with encryptBytes and FileMediaDataSource decrypts with decryptByte.
 */
public class EncryUtils {
    /**
     * The key that marks a plain file: its bytes are left as they are.
     */
    public static final int NO_ENCRY = -99999;

    public static byte decryptByte(byte b, byte key) {
        return (byte) (b - key);
    }

    /**
     * Encrypts the first n bytes in place, unless the key is NO_ENCRY.
     */
    public static void encryptBytes(byte[] bytes, int n, int key) {
        shiftBytes(bytes, n, key, 1);
    }

    /**
     * Decrypts the first n bytes in place, unless the key is NO_ENCRY.
     */
    public static void decryptBytes(byte[] bytes, int n, int key) {
        shiftBytes(bytes, n, key, -1);
    }

    private static void shiftBytes(byte[] bytes, int n, int key, int sign) {
        if (key == NO_ENCRY) {
            return;
        }
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) (bytes[i] + sign * key);
        }
    }
}
