package com.tortavo.classcommonlib.GloadData;

/**
 * One course or product of the host's list, handed in through the params builders.
 */
public class ProductData {
}
