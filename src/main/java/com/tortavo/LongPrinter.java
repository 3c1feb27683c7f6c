/*
 * Parses the string "1122" into a Long and prints 1122 to standard output.
 */
package com.tortavo;

public class LongPrinter {


    public static void main(String[] args) {
        Long po = Long.parseLong("1122");
        System.out.println(po);

    }
}
