package com.tortavo.xyandroidplayskd.data.bean;

/**
 * A whiteboard command due at ts: a whiteboard op, a page turn or a shape. delayTs is how long
 * (ms, at the play speed) after the first of its batch a shape is to be drawn.
 */
public class WbInvokeBean {
    private final int ts;
    private final Object bean;
    private int delayTs;

    public WbInvokeBean(int ts, Object bean) {
        this.ts = ts;
        this.bean = bean;
    }

    public int getTs() {
        return ts;
    }

    public int getDelayTs() {
        return delayTs;
    }

    public void setDelayTs(int delayTs) {
        this.delayTs = delayTs;
    }

    public boolean isWbOpBean() {
        return bean instanceof WbOpBean;
    }

    public WbOpBean getWbOpBean() {
        return (WbOpBean) bean;
    }

    public boolean isPageBean() {
        return bean instanceof PageBean;
    }

    public PageBean getPageBean() {
        return (PageBean) bean;
    }

    public boolean isShapeBean() {
        return bean instanceof ShapeBean;
    }

    public ShapeBean getShapeBean() {
        return (ShapeBean) bean;
    }

    @Override
    public String toString() {
        return "ts = " + ts + " delay = " + delayTs + " " + bean;
    }
}
