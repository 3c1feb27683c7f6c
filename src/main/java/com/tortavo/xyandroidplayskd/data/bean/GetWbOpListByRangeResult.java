package com.tortavo.xyandroidplayskd.data.bean;

import java.util.List;

/**
 * The shapes due in a time window, with the page the window crosses into (null when it stays on
 * one page).
 */
public class GetWbOpListByRangeResult {
    private List<ShapeBean> shapeBeanList;
    private PageBean pageBean;

    public void setShapeBeanList(List<ShapeBean> shapeBeanList) {
        this.shapeBeanList = shapeBeanList;
    }

    public void setPageBean(PageBean pageBean) {
        this.pageBean = pageBean;
    }
}
