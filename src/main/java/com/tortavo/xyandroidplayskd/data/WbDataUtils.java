/*
 * Turns whiteboard operation records, shape records and a page record into lists of WbInvokeBean,
 * each tagged with the timestamp of the record it wraps. mergeWbData1 merges two lists that are
 * already sorted by ts and then places the page at its time position. mergeWbData appends the page
 * without any ordering. The remaining helpers give shapes playback delays measured from the first
 * shape and scaled by speed, scale a document's stored pageNum, and left-pad page numbers to four
 * characters.
 */
package com.tortavo.xyandroidplayskd.data;

import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.xyandroidplayskd.data.bean.PageBean;
import com.tortavo.xyandroidplayskd.data.bean.ShapeBean;
import com.tortavo.xyandroidplayskd.data.bean.WbInvokeBean;
import com.tortavo.xyandroidplayskd.data.bean.WbOpBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从wbOpBean转换为可用的数据
 */

public class WbDataUtils {

    /**
     * 合并所有的用户操作数据
     *
     * @param wbOpList
     * @param shapeList
     * @param pageBean
     * @return
     */
    public static List<WbInvokeBean> mergeWbData1(List<WbOpBean> wbOpList, List<ShapeBean> shapeList, PageBean pageBean) {
        List<WbInvokeBean> wbInvokeList = new ArrayList<>();
        int i = 0, j = 0;
        // Two-pointer merge that relies on both inputs already being sorted by ts. On equal
        // timestamps the op entry goes first because of the <= test, so an op at 100 and a shape
        // at 100 come out as op, shape.
        for (; (i < wbOpList.size() && j < shapeList.size()); ) {
            //按照先后顺序加载的wb-op 与shape 数据
            if (wbOpList.get(i).getTs() <= shapeList.get(j).getTs()) {
                wbInvokeList.add(new WbInvokeBean(wbOpList.get(i).getTs(), wbOpList.get(i)));
                i++;
            } else {
                wbInvokeList.add(new WbInvokeBean(shapeList.get(j).getTs(), shapeList.get(j)));
                j++;
            }
        }
        // Only one list can have entries left once the loop ends. If the op list was used up, the
        // else branch copies the remaining shapes, and copies nothing when both lists ended
        // together.
        if (i != wbOpList.size()) {
            for (int k = i; k < wbOpList.size(); k++) {
                wbInvokeList.add(new WbInvokeBean(wbOpList.get(k).getTs(), wbOpList.get(k)));
            }
        } else {
            for (int k = j; k < shapeList.size(); k++) {
                wbInvokeList.add(new WbInvokeBean(shapeList.get(k).getTs(), shapeList.get(k)));
            }
        }
        if (pageBean == null) return wbInvokeList;
        // The page goes before the first entry whose ts is later than the page ts; if no entry
        // is later, the page is added last.
        for (int k = 0; k < wbInvokeList.size(); k++) {
            WbInvokeBean wbInvokeBean = wbInvokeList.get(k);
            if (pageBean.getTs() < wbInvokeBean.getTs()) {
                wbInvokeList.add(k, new WbInvokeBean(pageBean.getTs(), pageBean));
                // Required: after the insert the same entry sits at k+1 and would match again, so
                // without the return the loop would keep inserting forever.
                return wbInvokeList;
            }
        }
        wbInvokeList.add(new WbInvokeBean(pageBean.getTs(), pageBean));
        return wbInvokeList;
    }

    /**
     * Keeps the ops in input order and always puts the page last, whatever its ts. Unlike
     * mergeWbData1, it does no time ordering.
     */
    public static List<WbInvokeBean> mergeWbData(List<WbOpBean> wbOpList, PageBean pageBean) {
        List<WbInvokeBean> wbInvokeList = new ArrayList<>();
        for (int i = 0; i < wbOpList.size(); i++) {
            wbInvokeList.add(new WbInvokeBean(wbOpList.get(i).getTs(), wbOpList.get(i)));
        }
        if (pageBean == null) return wbInvokeList;
        wbInvokeList.add(new WbInvokeBean(pageBean.getTs(), pageBean));
        return wbInvokeList;
    }

    /**
     * Each delay is measured from the first shape's ts and divided by the playback speed, then
     * truncated to an int. For example, shapes at 1000 and 1600 with speed 2.0 get delays 0 and
     * 300. A null list returns null and an empty list returns an empty list.
     */
    public static List<WbInvokeBean> initDelayForShapeBeanList(List<ShapeBean> shapeList, boolean isDelay, double talkBackSpeed) {
        if (shapeList == null) return null;
        List<WbInvokeBean> mWbInvokeBeanList = new ArrayList<>();
        int startTs = 0;
        for (int i = 0; i < shapeList.size(); i++) {
            ShapeBean bean = shapeList.get(i);
            if (i == 0) {
                startTs = bean.getTs();
            }
            WbInvokeBean invoke = new WbInvokeBean(bean.getTs(), bean);
            if (isDelay) {
                int delay = bean.getTs() - startTs;
                int realDelay = (int) (delay / talkBackSpeed);
                KLog.d("initDelayForShapeBeanList delay = " + delay + " realDelay = " + realDelay + " speed = " + talkBackSpeed);
                invoke.setDelayTs(realDelay);
            } else {
                invoke.setDelayTs(0);
            }
            mWbInvokeBeanList.add(invoke);
        }
        return mWbInvokeBeanList;
    }

    /**
     * Same wrapping as initDelayForShapeBeanList, but leaves each delay at the WbInvokeBean
     * default.
     */
    public static List<WbInvokeBean> initWbInvokeBeanList(List<ShapeBean> shapeList) {
        if (shapeList == null) return null;
        List<WbInvokeBean> mWbInvokeBeanList = new ArrayList<>();
        for (int i = 0; i < shapeList.size(); i++) {
            ShapeBean bean = shapeList.get(i);
            WbInvokeBean invoke = new WbInvokeBean(bean.getTs(), bean);
            mWbInvokeBeanList.add(invoke);
        }
        return mWbInvokeBeanList;
    }

    /**
     * Reads pageNum from the document's op and scales it up with ceil, so pageNum 3 with scale 0.5
     * gives ceil(1.5) = 2. Returns -1 when docId has no entry in the map.
     */
    public static int getPageByScrollPos(Map<String, WbOpBean> docMap, String docId, double scale) {
        if (docMap.containsKey(docId)) {
            WbOpBean wbOpBean = docMap.get(docId);
            int pageNum = wbOpBean.getIntegerValue("pageNum");
            return (int) Math.ceil(pageNum * scale);
        }
        return -1;
    }

    /**
     * Pads the decimal text to four characters: 7 becomes "0007" and 42 becomes "0042". Values
     * with four or more digits are returned unchanged.
     */
    public static String getPageId(int pageNum) {
        String pgPosFid = String.valueOf(pageNum);
        if (pgPosFid.length() == 1) {
            pgPosFid = "000" + pgPosFid;
        } else if (pgPosFid.length() == 2) {
            pgPosFid = "00" + pgPosFid;
        } else if (pgPosFid.length() == 3) {
            pgPosFid = "0" + pgPosFid;
        }
        return pgPosFid;
    }

}
