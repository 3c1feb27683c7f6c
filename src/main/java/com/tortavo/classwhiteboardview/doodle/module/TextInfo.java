package com.tortavo.classwhiteboardview.doodle.module;

/**
 * 文字图形: textContent is the XML of XmlUtil (FONT with one P per line).
 */
public class TextInfo extends BaseLineInfo {
    private String textContent;

    public String getTextContent() {
        return textContent;
    }

    public TextInfo setTextContent(String textContent) {
        this.textContent = textContent;
        return this;
    }
}
