package com.tortavo.classcommonlib.navtab;

/**
 * One step of the folder path shown in the navigation bar.
 */
public class HierarchyBean {
    private String id;
    private String name;

    public HierarchyBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
