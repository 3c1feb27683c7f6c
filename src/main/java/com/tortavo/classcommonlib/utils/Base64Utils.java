/*
 * Base64 text helpers: encoding uses NO_WRAP so the text has no line breaks, and decoding uses
 * DEFAULT.
 */
package com.tortavo.classcommonlib.utils;

import android.util.Base64;

public class Base64Utils {

    public static String Base64encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] Base64decodeToByte(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
