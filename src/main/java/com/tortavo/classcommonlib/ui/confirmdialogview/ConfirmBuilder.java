/*
 * Chained setters fill package-visible fields, which ConfirmDialog reads once in its constructor.
 */
package com.tortavo.classcommonlib.ui.confirmdialogview;

/**
 * Texts of a ConfirmDialog: the question and the two button labels.
 */
public class ConfirmBuilder {

    /**
     * A text never set stays null, and TextView shows null as empty text.
     */
    String confirmTitle;
    String leftViewText;
    String rightViewText;

    public ConfirmBuilder setConfirmTitle(String confirmTitle) {
        this.confirmTitle = confirmTitle;
        return this;
    }

    public ConfirmBuilder setLeftViewText(String leftViewText) {
        this.leftViewText = leftViewText;
        return this;
    }

    public ConfirmBuilder setRightViewText(String rightViewText) {
        this.rightViewText = rightViewText;
        return this;
    }
}
