/*
 * Sends whiteboard shapes through DataFormToJsonUtils.converModuleListToJson and back through
 * DataFormatToModeUtils.toModeBaseShapeList, then compares each result with what was sent, field
 * by field. The first test covers one shape of each drawing type. The second removes the data of
 * one shape in the JSON to check that the reader drops that shape and keeps the rest. Every shape
 * is built by the shape helper with the same width, event, bounds and finished flag, so
 * differences can come only from type, colour, points and the text or image payload.
 */
package com.tortavo.classboardsdk.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.BitmapInfo;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataFormatToModeUtilsTest {

    /** Each finished shape sent as a cache list comes back as the same shape. */
    @Test
    public void everyShapeTypeRoundTripsThroughTheJson() {
        // Pen strokes carry a third point argument; the straight line and arrow below use
        // two-argument points, and the rectangle gets no points at all.
        BaseLineInfo pen = shape(new BaseLineInfo(), DrawType.HAND_WRITE, Color.parseColor("#0097F0"))
                .addPoint(new PointInfo(0, 0, 1)).addPoint(new PointInfo(0.5, 1, 2)).addPoint(new PointInfo(1, 0.25, 3));
        BaseLineInfo marker = shape(new BaseLineInfo(), DrawType.Fluorescent, Color.parseColor("#4DFFD400"))
                .addPoint(new PointInfo(0, 1, 1)).addPoint(new PointInfo(1, 0, 2));
        BaseLineInfo line = shape(new BaseLineInfo(), DrawType.StraightLine, Color.BLACK)
                .addPoint(new PointInfo(0, 1)).addPoint(new PointInfo(1, 0));
        BaseLineInfo arrow = shape(new BaseLineInfo(), DrawType.Arrow, Color.parseColor("#FD2C0A"))
                .addPoint(new PointInfo(1, 1)).addPoint(new PointInfo(0, 0));
        // No points: the rectangle is described by its bounds alone, which is why the point check
        // below skips Rect.
        BaseLineInfo rect = shape(new BaseLineInfo(), DrawType.Rect, Color.parseColor("#98CD47"));
        BaseLineInfo oval = shape(new BaseLineInfo(), DrawType.Oval, Color.parseColor("#8B6DC2"))
                .addPoint(new PointInfo(0.5, 0.5));
        // TextInfo and BitmapInfo go through the same helper; the casts work because the helper
        // returns the object it was given.
        TextInfo text = (TextInfo) shape(new TextInfo(), DrawType.TEXT, Color.RED);
        // Markup with an escaped '<' checks that the text content comes back exactly as sent,
        // neither re-escaped nor unescaped.
        text.setTextContent("<FONT SIZE=\"24\" COLOR=\"#FF0000\"><P>a &lt; b</P></FONT>");
        BitmapInfo image = (BitmapInfo) shape(new BitmapInfo(), DrawType.Bitmap, 0);
        image.setImageUrl("http://127.0.0.1/img.png");
        List<BaseLineInfo> sent = Arrays.asList(pen, marker, line, arrow, rect, oval, text, image);

        // Round trip: the list becomes a JSON string, and that string is read back into a list of
        // shapes.
        List<BaseLineInfo> got = DataFormatToModeUtils.toModeBaseShapeList(DataFormToJsonUtils.converModuleListToJson(sent));

        assertEquals(sent.size(), got.size());
        for (int i = 0; i < sent.size(); i++) {
            // Shapes are compared by index, so the reader must keep the order of the shapes list.
            BaseLineInfo a = sent.get(i), b = got.get(i);
            // The type name tags each assertion message, so a failure shows which shape broke.
            String what = a.getType().toString();
            // the highlighter travels as a translucent pen stroke
            assertEquals(what, a.getType() == DrawType.Fluorescent ? DrawType.HAND_WRITE : a.getType(), b.getType());
            assertEquals(what, a.getId(), b.getId());
            assertEquals(what, a.getRectF(), b.getRectF());
            assertTrue(what, b.isDrawDone());
            // Colour and line width are compared only for drawn shapes; text and image shapes are
            // not checked for them.
            if (a.getType() != DrawType.TEXT && a.getType() != DrawType.Bitmap) {
                // Colours are compared as hex strings so that a mismatch in any ARGB byte reads
                // clearly in the failure message.
                assertEquals(what, Integer.toHexString(a.getColor()), Integer.toHexString(b.getColor()));
                assertEquals(what, a.getLineWidth(), b.getLineWidth());
            }
            if (a.getType() != DrawType.Rect) {
                assertEquals(what, a.getPointList().size(), b.getPointList().size());
                for (int j = 0; j < a.getPointList().size(); j++) {
                    // JSON carries coordinates as text numbers, so they are compared within 1e-6
                    // rather than exactly.
                    assertEquals(what, a.getPointList().get(j).x, b.getPointList().get(j).x, 1e-6);
                    assertEquals(what, a.getPointList().get(j).y, b.getPointList().get(j).y, 1e-6);
                }
            }
        }
        assertEquals(text.getTextContent(), ((TextInfo) got.get(6)).getTextContent());
        assertEquals(image.getImageUrl(), ((BitmapInfo) got.get(7)).getImageUrl());
    }

    /** A shape that cannot be read is left out; the page's other shapes still come back. */
    @Test
    public void aShapeThatCannotBeReadLeavesTheOthers() {
        BaseLineInfo rect = shape(new BaseLineInfo(), DrawType.Rect, Color.BLACK);
        // Two copies of the same rectangle, so both entries in the shapes array share one ID.
        JSONObject history = JSON.parseObject(DataFormToJsonUtils.converModuleListToJson(Arrays.asList(rect, rect)));
        // Removing "data" from the second entry makes that one shape unreadable while the first
        // stays intact.
        history.getJSONArray("shapes").getJSONObject(1).remove("data");
        List<BaseLineInfo> got = DataFormatToModeUtils.toModeBaseShapeList(history.toJSONString());
        // Only the intact first shape survives; the unreadable one does not make the whole list
        // fail.
        assertEquals(1, got.size());
        assertEquals(rect.getId(), got.get(0).getId());
    }

    /**
     * Sets the shared fields through chained setters that return the shape itself; the ID embeds
     * the type's ordinal, so each shape in the first test has a distinct ID.
     */
    private static BaseLineInfo shape(BaseLineInfo shape, DrawType type, int color) {
        return shape.setType(type).setColor(color).setLineWidth(4).setId("7#0#" + type.ordinal() + "#android")
                .setDrawDone(true).setEvent(1).setRectF(100, 50, 200, 80);
    }
}
