/*
 * Models one document shown over the time span startTs..endTs, together with its pages in list
 * order. Queries pick a page by time window or by pageId and collect that page's shapes for a
 * playback window. The time-based lookups scan from the last page backwards, so when spans overlap
 * the later page wins. pageBeanList stays null until setPageBeanList is called. Some queries
 * return null in that case, but getShowPageBeanByRange, getPageBeanByPageId,
 * getPageBeanByPageIdAndTime and the pageId lookups need the list to be set first.
 */
package com.tortavo.xyandroidplayskd.data.bean;

import java.util.ArrayList;
import java.util.List;

public class DocBean {
    private int startTs;
    private int endTs;
    private String docId;
    private List<PageBean> pageBeanList;

    public DocBean(int startTs, int endTs, String docId) {
        this.startTs = startTs;
        this.endTs = endTs;
        this.docId = docId;
    }

    public void setEndTs(int endTs) {
        this.endTs = endTs;
    }

    public int getStartTs() {
        return startTs;
    }

    public int getEndTs() {
        return endTs;
    }

    public String getDocId() {
        return docId;
    }

    public void setPageBeanList(List<PageBean> pageBeanList) {
        this.pageBeanList = pageBeanList;
    }

    public List<PageBean> getPageBeanList() {
        return pageBeanList;
    }

    public PageBean getLastPageBean() {
        if (pageBeanList == null || pageBeanList.size() == 0) return null;
        int size = pageBeanList.size();
        return pageBeanList.get(size - 1);
    }

    /**
     * Inclusive at both ends, so ts equal to startTs or endTs counts as inside.
     */
    public boolean isTimeIn(int ts) {
        if (ts >= startTs && ts <= endTs) {
            return true;
        }
        return false;
    }

    /**
     * True when the window showTs..endTime fully covers the document span. For example, a document
     * spanning 100–200 is covered by a window of 50–250 but not by one of 150–250.
     */
    public boolean isTimeInForOutTs(int showTs, int endTime) {
        if (showTs <= startTs && endTime >= endTs) {
            return true;
        }
        return false;
    }

    /**
     * Inclusive overlap test, so touching ends count: a document spanning 100–200 overlaps a
     * window of 200–300.
     */
    public boolean isTimeAtRanged(int startTime, int endTime) {
        if (startTs > endTime) return false;
        if (endTs < startTime) return false;
        return true;
    }

    /**
     * The shape goes into the first page whose span contains its ts. If no page matches, the shape
     * is dropped.
     */
    public void addShapeToPage(ShapeBean bean) {
        if (pageBeanList == null) return;
        for (int i = 0; i < pageBeanList.size(); i++) {
            PageBean pageBean = pageBeanList.get(i);
            if (pageBean.isTimeIn(bean.getTs())) {
                pageBean.addShape(bean);
                break;
            }
        }
    }

    /**
     * startTime 到 endTime
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public PageBean getShowPageBeanByRange(int startTime, int endTime) {
        PageBean pageBean;
        // Returns the latest page that the window enters partway, meaning the start lies outside
        // the page and the end inside it, or a page whose ts equals startTime. For example, a page
        // spanning 100–200 matches the window 50–150.
        for (int i = pageBeanList.size() - 1; i >= 0; i--) {
            pageBean = pageBeanList.get(i);
            if (!pageBean.isTimeIn(startTime) && pageBean.isTimeIn(endTime)) {
                return pageBean;
            }
            if (startTime == pageBean.getTs()) {
                return pageBean;
            }
        }
        return null;
    }

    /**
     * 这里 只在 startTime 到 endTime 区间内做 加载绘图数据
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<ShapeBean> getShapeBeanByRange(int startTime, int endTime) {
        if (pageBeanList == null) return null;
        PageBean pageBean = null;
        // Needs a single page that contains both ends of the window. A window that spans two pages
        // yields null.
        for (int i = pageBeanList.size() - 1; i >= 0; i--) {
            pageBean = pageBeanList.get(i);
            if (pageBean.isTimeIn(startTime) && pageBean.isTimeIn(endTime)) {
                break;
            }
            pageBean = null;
        }
        if (pageBean != null) {
            return pageBean.getShapeBeanListByRange(startTime, endTime);
        }
        return null;
    }

    public GetWbOpListByRangeResult getWbOpListByRange(int startTime, int endTime) {
        if (pageBeanList == null) return null;
        PageBean pageBean = null;
        boolean needLoadInOther = false;
        // Scans from the last page back for a page the window crosses into or a page covering
        // both ends. When none matches, pageBean is left null and the result empty.
        for (int i = pageBeanList.size() - 1; i >= 0; i--) {
            pageBean = pageBeanList.get(i);
            // The window crosses into this page from before it, so needLoadInOther is set and the
            // page is reported to the caller.
            if (!pageBean.isTimeIn(startTime) && pageBean.isTimeIn(endTime)) {
                needLoadInOther = true;
                break;
            }
            if (pageBean.isTimeIn(startTime) && pageBean.isTimeIn(endTime)) {
                break;
            }
            pageBean = null;
        }
        GetWbOpListByRangeResult result = new GetWbOpListByRangeResult();
        // Both ends lie in one page, so the shapes for the whole window are returned and no page
        // is set on the result.
        if (!needLoadInOther && pageBean != null) {
            result.setShapeBeanList(pageBean.getShapeBeanListByRange(startTime, endTime));
        } else {
            if (needLoadInOther && pageBean != null) {
                // The window start lies before this page, so shapes are taken from the page's own
                // ts up to endTime.
                List<ShapeBean> shapes = pageBean.getShapeBeanListByRange(pageBean.getTs(), endTime);
                result.setPageBean(pageBean);
                result.setShapeBeanList(shapes);
            }
        }
        return result;
    }

    /**
     * Does not stop at the first match. Shapes from every entry with this pageId are concatenated
     * in list order.
     */
    public List<ShapeBean> getPageBeanByPageId(String pageId) {
        List<ShapeBean> list = new ArrayList<>();
        for (PageBean pageBean : pageBeanList) {
            if (pageBean.getPageId().equals(pageId)) {
                if (pageBean.getShapeBeanList() != null) {
                    list.addAll(pageBean.getShapeBeanList());
                }
            }
        }
        return list;
    }


    /**
     * 只加载 区间内的,即使是超出了范围，超出的部分还是要一直绘制的
     *
     * @param pageId
     * @param startTime
     * @param endTime
     * @return
     */
    public List<ShapeBean> getPageBeanByPageIdAndTime(String pageId, int startTime, int endTime) {
        // For each entry with this pageId, a page that passes isTimeInForOutTs contributes all of
        // its shapes. Otherwise, a page that passes isTimeAtRanged contributes only its shapes in
        // the window, and any other page contributes nothing.
        List<ShapeBean> list = new ArrayList<>();
        for (PageBean pageBean : pageBeanList) {
            if (pageBean.getPageId().equals(pageId)) {
                if (pageBean.isTimeInForOutTs(startTime, endTime)) {
                    if (pageBean.getShapeBeanList() != null) {
                        list.addAll(pageBean.getShapeBeanList());
                    }
                } else if (pageBean.isTimeAtRanged(startTime, endTime)) {
                    list.addAll(pageBean.getShapeBeanListByRange(startTime, endTime));
                }
            }
        }
        return list;
    }

    /**
     * Returns the latest entry with this pageId, while getFirstPageByPageId returns the earliest.
     * Both return null for a null id or when nothing matches.
     */
    public PageBean getLastPageByPageId(String pageId) {
        if (pageId == null) return null;
        for (int i = pageBeanList.size() - 1; i >= 0; i--) {
            PageBean pageBean = pageBeanList.get(i);
            if (pageId.equals(pageBean.getPageId())) {
                return pageBean;
            }
        }
        return null;
    }

    public PageBean getFirstPageByPageId(String pageId) {
        if (pageId == null) return null;
        for (int i = 0; i < pageBeanList.size(); i++) {
            PageBean pageBean = pageBeanList.get(i);
            if (pageId.equals(pageBean.getPageId())) {
                return pageBean;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return docId + " ts = " + startTs + " " + endTs;
    }

}
