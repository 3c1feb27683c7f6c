/*
 * Holds the mark points of one fetch and turns them into DotCircleView dots for the timeline view.
 * formatDotMark must run first: it rebuilds the DotMarkBean list and sets the time span that dot
 * positions are divided by. A dot's size grows with its point's count relative to the smallest
 * count. A local tag set by addLocalMark yields one extra dot with index -1, placed at the end of
 * the span.
 */
package com.tortavo.classcommonlib.ui.dots.dotmark;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.ui.dots.DotTagBean;
import com.tortavo.classcommonlib.ui.dots.DotsTagCreater;
import com.tortavo.classcommonlib.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DotMarkManager {
    /**
     * realDuration is the ts of the last parsed point. duration adds one eighth of that as a
     * right-hand margin.
     */
    private int realDuration=10;
    private int duration=10;

    private List<DotMarkBean> dotMarkBeanList=new ArrayList<>();

    private DotTagBean localDotTagBean;


    private int miniSize=17;

    private int viewW=0;

    public List<DotMarkBean> getDotMarkBeanList(){
        return dotMarkBeanList;
    }

    public void formatDotMark(JSONArray dotMarks){
        // Null or empty input only clears the points. Duration and the local tag keep their old
        // values.
        dotMarkBeanList.clear();
        if(dotMarks!=null&&dotMarks.size()>0){
            localDotTagBean=null;
            for(int i=0;i<dotMarks.size();i++){
                JSONObject jsonObject=dotMarks.getJSONObject(i);
                DotMarkBean dotMarkBean=new DotMarkBean(jsonObject);
                dotMarkBeanList.add(dotMarkBean);
                realDuration=dotMarkBean.getTs();
                duration=realDuration;
            }
            // Example: a last ts of 800 gives a duration of 800+100=900, so that point sits at
            // about 89% of the width.
            duration=realDuration+realDuration/8;
        }
    }

    public void addLocalMark(Context context,String dotType){
        localDotTagBean=DotsTagCreater.getDotTag(dotType);
        localDotTagBean.setCount(1);
    }


    public int getMinCount(){
        int count=0;
        // With no points this returns 0, which computerSize treats as 1.
        if(dotMarkBeanList.size()==0){
            return 0;
        }
        count=dotMarkBeanList.get(0).getCount();
        for(int i=0;i<dotMarkBeanList.size();i++){
            DotMarkBean dotMarkBean=dotMarkBeanList.get(i);
            if(count>dotMarkBean.getCount()){
                count=dotMarkBean.getCount();
            }
        }
        return count;
    }

    public List<DotCircleView> createDotCircleMark(Context context){
        int count=getMinCount();
        List<DotCircleView> dotCircleViews=new ArrayList<>();
        for(int i=0;i<dotMarkBeanList.size();i++){
            DotMarkBean dotMarkBean=dotMarkBeanList.get(i);
            DotCircleView dotCircleView=new DotCircleView(context);
            dotCircleView.setData(i,dotMarkBean.getTs(),dotMarkBean.getColor(),computerSize(context,count,dotMarkBean.getCount()));
            dotCircleViews.add(dotCircleView);
        }
        return dotCircleViews;
    }

    public DotCircleView createLocalDotCircleMark(Context context){
        if(localDotTagBean!=null){
            DotCircleView dotCircleView=new DotCircleView(context);
            // Its ts is the full duration, so the view pins it to the right edge. Its size is half
            // the unscaled base size.
            dotCircleView.setData(-1,duration,localDotTagBean.getColor(),(int)(DensityUtil.dp2px(context,miniSize)*0.5));
            return dotCircleView;
        }
        return null;
    }

    /*
    * 根据计算大小相应大小
    * 直接放大
    * */
    public int computerSize(Context context,int miniCount,int curCount){
        // Counts are compared with the smallest count, so the smallest point gets rate 1 and the
        // base size. A zero minimum is replaced by 1.
        float rate=(curCount*1.0f)/(miniCount==0?1:miniCount);
        int size=0;
        size=DensityUtil.dp2px(context,miniSize);
        // Growth is capped at 1.5x, and the compound assignment truncates to int. Example with a
        // 51px base: rate 2 gives 76 and rate 1.2 gives 61; halving then returns 38 or 30.
        if(rate>1.5){
            size*=1.5;
        }else{
            size*=rate;
        }
        return (int)(size*0.5);
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Index -1 selects the local tag. Other indexes return at most maxSubCount tags as a subList
     * view backed by the point's own list, or null when the index is out of range.
     */
    public List<DotTagBean> getDotTagBeanListByIndex(int index,int maxSubCount){
        if(index==-1){
            if(localDotTagBean==null){
                return null;
            }
            List<DotTagBean> list=new ArrayList<>();
            list.add(localDotTagBean);
            return list;
        }
        if(dotMarkBeanList!=null&&dotMarkBeanList.size()>index){
            List<DotTagBean> dotTagBeanList=dotMarkBeanList.get(index).getDotTagBeanList();
            if(dotTagBeanList==null){
                return null;
            }
            if(dotTagBeanList.size()>maxSubCount){
                return dotTagBeanList.subList(0,maxSubCount);
            }
            return dotTagBeanList;
        }
        return null;
    }
}
