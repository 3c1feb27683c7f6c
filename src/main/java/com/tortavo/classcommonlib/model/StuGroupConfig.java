package com.tortavo.classcommonlib.model;

/**
 * A group's settings; cloud notes are off unless the group's config turns them on.
 */
public class StuGroupConfig {
    private boolean openNode;

    public boolean isOpenNode() {
        return openNode;
    }

    public void setOpenNode(boolean openNode) {
        this.openNode = openNode;
    }
}
