/*
 * Builds one mark point from a JSON object holding an integer "ts" and a "data" object that maps
 * tag names to counts. Each tag name becomes a DotTagBean through DotsTagCreater and is stamped
 * with its count and ts. The list is then sorted, so its first tag supplies the point's color and
 * count.
 */
package com.tortavo.classcommonlib.ui.dots.dotmark;

import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.ui.dots.DotTagBean;
import com.tortavo.classcommonlib.ui.dots.DotsTagCreater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 打点标记Bean
 *
 */
public class DotMarkBean {

    /**
     * Tags that DotsTagCreater doesn't recognize are dropped. After construction the list is in
     * DotTagBean's natural order.
     */
    private List<DotTagBean> dotTagBeanList=new ArrayList<>();

    private int ts;

    public DotMarkBean(JSONObject jsonObject){
        // Requires a "ts" key and a "data" object in the input.
        ts=jsonObject.getInteger("ts");
        JSONObject data=jsonObject.getJSONObject("data");
        Set<String> tags=data.keySet();
        for (String tag:tags) {
            DotTagBean dotTagBean= DotsTagCreater.getDotTag(tag);
            if(dotTagBean==null)
                continue;
            dotTagBean.setCount(data.getInteger(tag));
            dotTagBean.setTs(ts);
            dotTagBeanList.add(dotTagBean);
        }
        Collections.sort(dotTagBeanList);
    }

    public List<DotTagBean> getDotTagBeanList(){
        return dotTagBeanList;
    }
    public void addDotTagBean(String typeName){

    }
    /**
     * The head of the sorted list stands for the whole point. This is null when data had no
     * recognized tags.
     */
    public DotTagBean getFirstTag(){
        if(dotTagBeanList!=null&&dotTagBeanList.size()>0){
            return dotTagBeanList.get(0);
        }
        return null;
    }


    public String getColor(){
        DotTagBean dotTagBean=getFirstTag();
        if(dotTagBean!=null){
            return dotTagBean.getColor();
        }
        // Fallback color used when no tag was kept.
        return "#ff00ff";
    }

    public int getCount(){
        DotTagBean dotTagBean=getFirstTag();
        if(dotTagBean!=null){
            return dotTagBean.getCount();
        }
        return 0;
    }

    public int getTs(){
        return ts;
    }



}
