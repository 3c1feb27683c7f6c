/*
 * Reads the head of a text request from an InputStream and keeps two values from its first line:
 * the first token as the method name and the second as the URL. parse runs the steps in order.
 * parseRequest2 collects the lines, then getUrl and getMethodName each split headers[0] on single
 * spaces. Results live in instance fields, so each successful parse replaces them.
 */
package com.tortavo.server.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class HeaderUtils {

    private String[] headers;
    private String methodName;
    private String url;
    private Map<String, String> params;

    public String getMethodName() {
        return methodName;
    }

    public String getUrl() {
        return url;
    }

    public void parse(InputStream stream) {
        headers = parseRequest2(stream);
        // A null result only comes from an exception while reading, and url and methodName then
        // keep any values from an earlier parse.
        if (headers == null) {
            return;
        }

        url = getUrl(headers);
        methodName = getMethodName(headers);
    }


    private String getUrl(String[] headers) {
        if (headers == null || headers.length == 0) {
            return null;
        }

        // Exactly three parts are required, so "GET /index.html HTTP/1.1" yields "/index.html",
        // while a path containing a space gives four parts and null.
        String[] strFirstLine = headers[0].split(" ");
        if (strFirstLine.length == 3) {
            return strFirstLine[1];
        }

        return null;
    }

    private String getMethodName(String[] headers) {
        if (headers == null || headers.length == 0) {
            return null;
        }

        String[] strFirstLine = headers[0].split(" ");
        // A first line of only spaces splits into an empty array, which this check turns into
        // null; an empty first line still yields one empty part.
        if (strFirstLine.length > 0) {

            return strFirstLine[0];
        }

        return null;

    }

    private String[] parseRequest(InputStream mInputStream) {
        try {
            byte[] buffer = new byte[1024 * 1024];
            int length = buffer.length;
            int count = mInputStream.read(buffer, 0, length);
            if (count == -1) {
                return null;
            }

            String strHeader = new String(buffer, 0, count);
            if ("".equals(strHeader)) {
                return null;
            }

            String[] strHeaders = strHeader.split("\r\n");
            System.out.println(strHeader);
            return strHeaders;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String[] parseRequest2(InputStream mInputStream) {

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(mInputStream));
            String line = in.readLine();
            StringBuilder strHeader = new StringBuilder();
            // Reading stops at end of stream, at the first blank line, or after a line ending in
            // "/End" that is longer than four characters, so a line that is exactly "/End" counts
            // as an ordinary line. Lines are joined with CRLF and split again below, giving one
            // element per line kept.
            while (line != null && !"".equals(line)) {
                strHeader.append(line);
                // 以 "/End" 结尾的行表示头部结束，再读掉其后的一行
                if (line.length() > 4 && line.substring(line.length() - 4).equals("/End")) {
                    line = in.readLine();
                    break;
                }

                strHeader.append("\r\n");
                line = in.readLine();
            }

            String[] strHeaders = strHeader.toString().split("\r\n");
            Log.d(strHeader.toString());
            return strHeaders;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
