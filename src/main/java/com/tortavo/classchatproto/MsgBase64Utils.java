/*
 * Adds and strips a wrapper of random characters around the Base64 text of socket frames.
 */
package com.tortavo.classchatproto;

import java.util.Random;

import org.java_websocket.util.Base64;

public class MsgBase64Utils {

    // 前加 5 位、后加 8 位随机字符
    public static String Base64encode(String strData){
        try {
            byte[] data = strData.getBytes("UTF-8");
            String rand1 = getRandomString(5);
            String rand2 = getRandomString(8);
            // For "hi" the bytes encode to "aGk=", which gives 5 + 4 + 8 = 17 characters. Any
            // exception returns null.
            return rand1 + Base64.encodeBytes(data) + rand2;
        } catch (Exception ex) {
            return null;
        }
    }

    // 去掉前 5 位、后 8 位随机字符后解码
    public static String Base64decode(String strData){
        try {
            String temp = strData.substring(5);
            // Input shorter than 13 characters makes substring throw, and null is returned.
            byte[] result = com.alibaba.fastjson.util.Base64.decodeFast(temp.substring(0, temp.length() - 8));
            return new String(result);
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getRandomString(int length) {
        String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // A new Random on each call; each character is picked from the 62 letters and digits in
        // base.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
}
