package com.tortavo.classcommonlib.encry;

/**
 * The byte scheme of encrypted media files and server bodies: each byte is shifted by the key
 * (mod 256), so a byte is restored on its own, whatever its position in the file. The download
 * writers encrypt with encryptByte and FileMediaDataSource decrypts with decryptByte.
 */
public class EncryUtils {

    public static byte encryptByte(byte b, byte key) {
        return (byte) (b + key);
    }

    public static byte decryptByte(byte b, byte key) {
        return (byte) (b - key);
    }
}
