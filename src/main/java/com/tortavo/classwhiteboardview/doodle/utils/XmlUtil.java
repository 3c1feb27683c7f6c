/*
 * Converts a TextAttribute to and from a small FONT/P markup string. generateXml writes one FONT
 * element holding size, colour and one P per text line, escaping &, < and >. pullXml reads that
 * shape back with an XmlPullParser, taking SIZE and COLOR from FONT and each P's text as a list
 * entry. Any parse error makes pullXml return null rather than a partial result.
 */
package com.tortavo.classwhiteboardview.doodle.utils;

import com.tortavo.classwhiteboardview.doodle.module.TextAttribute;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtil {
    /**
     * Tags other than FONT and P are skipped, so their text is ignored. Repeated FONT tags
     * overwrite size and colour with the last one seen.
     */
    public static TextAttribute pullXml(String data) {
        TextAttribute textAttribute = new TextAttribute();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(data));
            //获得事件的类型
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    //开始解析
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    //开始元素事件
                    case XmlPullParser.START_TAG:
                        //判断当前标签是否为我们要找的
                        if ("FONT".equals(parser.getName())) {
                            //获取标签里面的属性
                            int count = parser.getAttributeCount();
                            for (int i = 0; i < count; i++) {
                                //获取属性名
                                String title = parser.getAttributeName(i);
                                if ("FACE".equals(title)) {
                                    // 字体不使用
                                } else if ("SIZE".equals(title)) {
                                    // Size and colour are stored as the raw attribute strings,
                                    // with no number parsing here.
                                    textAttribute.setTextSize(parser.getAttributeValue(i));
                                } else if ("COLOR".equals(title)) {
                                    textAttribute.setTextColor(parser.getAttributeValue(i));
                                }
                            }
                        } else if ("P".equals(parser.getName())) {
                            //读取段落文本
                            textAttribute.addTextList(parser.nextText());
                        }
                        // For P, nextText advances to its end tag, so parser.next() continues
                        // after the paragraph; an empty P yields "".
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                //获得下一个事件类型
                eventType = parser.next();
            }
            return textAttribute;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers must handle null.
        return null;

    }

    public static String generateXml(TextAttribute textAttribute) {
        StringBuffer sb = new StringBuffer();
        // The face is always written as a fixed value, and pullXml ignores it on read.
        sb.append(" <FONT FACE=\"" + "宋体\" SIZE=\"");
        sb.append(textAttribute.getTextSize());
        sb.append("\" COLOR=\"");
        sb.append(textAttribute.getTextColor());
        sb.append("\" > ");
        for (int i = 0; i < textAttribute.getTextList().size(); i++) {
            // The & must be replaced first, or the &lt; and &gt; produced afterwards would be
            // escaped again.
            sb.append("<P>").append(textAttribute.getTextList().get(i).replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")).append("</P>");
        }
        // An empty list still gets one empty paragraph, so reading the output back yields one ""
        // entry rather than none.
        if (textAttribute.getTextList().size() == 0) {
            sb.append("<P>").append("").append("</P>");
        }
        sb.append("</FONT>");
        return sb.toString();
    }
}
