/*
 * Stand-in for com.apkfuns.logutils.Printer (logutils, not served here): a logger for one tag.
 */
package com.apkfuns.logutils;

public interface Printer {
    void i(Object object);
}
