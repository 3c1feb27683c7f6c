/*
 * Holds an option's label, fixed at construction, and whether it is selected; selected starts
 * false and is changed only through setSelected.
 */
package com.tortavo.classcommonlib.chooseoption;

/**
 * One answer option of a question card.
 */
public class ChooseBean {
    private String name;
    private boolean selected;

    public ChooseBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
