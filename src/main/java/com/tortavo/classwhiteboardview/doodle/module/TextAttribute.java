/*
 * Holds the font size, colour and lines of one text shape; the setters return the object so calls
 * can be chained.
 */
package com.tortavo.classwhiteboardview.doodle.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字属性: the FONT SIZE and COLOR of a text shape and its lines (see XmlUtil).
 */
public class TextAttribute {
    private String textSize;
    private String textColor;
    /**
     * Starts empty and is never replaced; each addTextList call appends in call order and keeps
     * duplicates, and getTextList returns this same list, so callers' changes reach the shape.
     */
    private List<String> textList = new ArrayList<>();

    public String getTextSize() {
        return textSize;
    }

    public TextAttribute setTextSize(String textSize) {
        this.textSize = textSize;
        return this;
    }

    public String getTextColor() {
        return textColor;
    }

    public TextAttribute setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public void addTextList(String text) {
        textList.add(text);
    }

    public List<String> getTextList() {
        return textList;
    }
}
