/*
 * Holds the host's course list for the whole process: addCourseList stores the caller's list
 * itself, and clean later empties it.
 */
package com.tortavo.classcommonlib.GloadData;

import java.util.List;

public class ProductListData {
    private static ProductListData instance = new ProductListData();
    private List<ProductData> courseList;

    public static ProductListData getInstance() {
        return instance;
    }

    public static void addCourseList(List<ProductData> list) {
        getInstance().courseList = list;
    }

    /**
     * Empties that same list object, so the list the host passed in is cleared too.
     */
    public void clean() {
        if (courseList != null) {
            courseList.clear();
        }
    }
}
