/*
 * Holds a fixed table of ten dot tags, each with a number string, a label and a hex colour, filled
 * once in a static block. getDotTag returns the copy() result of the first entry with a matching
 * type, or null if none matches. create builds a new 50-entry list by adding the whole table five
 * times, which the 3D cloud uses as its data.
 */
package com.tortavo.classcommonlib.ui.dots;

import java.util.ArrayList;
import java.util.List;

public class DotsTagCreater {


    public static List<DotTagBean> dotTagBeans = new ArrayList<>();

    static {
        dotTagBeans.add(new DotTagBean("1", "重点", "#E0B35F"));
        dotTagBeans.add(new DotTagBean("2", "笑点", "#BCCEDA"));
        dotTagBeans.add(new DotTagBean("3", "槽点", "#86BBBA"));
        dotTagBeans.add(new DotTagBean("4", "考点", "#BF2D3A"));
        dotTagBeans.add(new DotTagBean("5", "高频", "#C67987"));
        dotTagBeans.add(new DotTagBean("6", "必考", "#AF6D55"));
        dotTagBeans.add(new DotTagBean("7", "易错", "#99C9BE"));
        dotTagBeans.add(new DotTagBean("8", "难点", "#A79782"));
        dotTagBeans.add(new DotTagBean("9", "段子", "#CCE1F4"));
        dotTagBeans.add(new DotTagBean("10", "开车", "#FBC9BE"));
    }

    /**
     * Scans in table order; the first match wins, and an unknown type gives null.
     */
    public static DotTagBean getDotTag(String type) {
        for (int i = 0; i < dotTagBeans.size(); i++) {
            DotTagBean tagBean = dotTagBeans.get(i);
            if (tagBean.getType().equals(type)) {
                return tagBean.copy();
            }
        }
        return null;
    }

    public static List<DotTagBean> create() {
        List<DotTagBean> dotTagBeans = new ArrayList<>();
        // addAll adds the same bean objects each time, so the 50 entries share the ten table
        // instances.
        dotTagBeans.addAll(DotsTagCreater.dotTagBeans);
        dotTagBeans.addAll(DotsTagCreater.dotTagBeans);
        dotTagBeans.addAll(DotsTagCreater.dotTagBeans);
        dotTagBeans.addAll(DotsTagCreater.dotTagBeans);
        dotTagBeans.addAll(DotsTagCreater.dotTagBeans);
        return dotTagBeans;
    }

}
