/*
 * Parses the timed message array the same way as the room timeline but keeps only the question
 * entries, linking each notify entry to the request before it. Each runSeek reports the latest
 * question at or before the play time through the listener. A parse failure sets the list to null,
 * after which the seek and lookup methods return without reporting. A forward seek keeps the used
 * flags, while a non-seek call clears them first.
 */
package com.tortavo.xyandroidplayskd.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.xyandroidplayskd.data.bean.QuestionResult;
import com.tortavo.xyandroidplayskd.data.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * description :问答数据
 */

public class RoomQuestionData {

    /**
     * Starts as a CopyOnWriteArrayList, but formatQuestionBeanList replaces it with a plain
     * ArrayList.
     */
    private List<RoomBean> questionBeanList;//问答

    private OnRoomDataListener onRoomDataListener;

    private int lastPlayTime = 0;
    private boolean isEnable = false;//是否使能
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public RoomQuestionData() {

    }

    public void setOnRoomDataListener(OnRoomDataListener onRoomDataListener) {
        this.onRoomDataListener = onRoomDataListener;
    }


    /**
     * Each call replaces the list. A null array leaves the previous list in place.
     */
    public void setData(JSONArray data) {
        parseData(data);
    }

    private void parseData(JSONArray data) {
        if (data == null) {
            return;
        }
        try {

            questionBeanList = new CopyOnWriteArrayList<>();
            int endTs = 0;
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                int ts = jsonObject.getInteger("ts");
                int msgType = jsonObject.getInteger("msgtype");
                JSONObject jsonData = jsonObject.getJSONObject("data");
                // Each entry ends at the next message's ts, or at its own ts if it is last.
                if (i + 1 < data.size()) {
                    endTs = data.getJSONObject(i+1).getInteger("ts");
                } else {
                    endTs = ts;
                }

                RoomBean roomBean = new RoomBean(ts, msgType, jsonData);
                roomBean.setEndTs(endTs);

                if (roomBean.isQuestionOp()) {
                    questionBeanList.add(roomBean.copy());
                }

            }

            formatQuestionBeanList();

        } catch (Exception e) {
            e.printStackTrace();
            // Null marks the data as unusable, so the seek methods and getLastQuestion return
            // early instead of reading a partial list.
            questionBeanList = null;
        }
    }

    /**
     * Also returns on an empty list, unlike runSeek(int). A seek only proceeds for times after
     * lastPlayTime.
     */
    public void runSeek(int time, boolean seek) {
        if(questionBeanList == null || questionBeanList.size() == 0){
            return;
        }

        if(!isEnable) {
            return;
        }
        if (seek) {
            if (time <= lastPlayTime) {
                return;
            }
        } else {//非定位
            reSetQuestionListStatus();
        }
        runSeek(time);
    }

    //执行一次定位
    public void runSeek(int time) {
        if(questionBeanList == null) {
            return;
        }

        if(!isEnable) {
            return;
        }
        if (time < lastPlayTime) {
            //重头开始
            lastPlayTime = 0;
        }


        //获取当前时刻最近一个问答结果集
        RoomBean questionBean = getLastQuestion(time);
        if (onRoomDataListener != null) {
            onRoomDataListener.onQuestionSeekRequestion(questionBean);//定位问答界面
        }
        lastPlayTime = time;
    }

    /**
     * Request entries are dropped, and each notify entry gets the last preceding request and a
     * QuestionResult built from that request's result list.
     */
    public void formatQuestionBeanList() {
        if(questionBeanList == null) {
            return;
        }
        List<RoomBean> data = new ArrayList<>();
        RoomBean lastRQllRoomBean = null;

        for (int i = 0; i < questionBeanList.size(); i++) {
            RoomBean roomBean = questionBeanList.get(i);//父级

            if (roomBean.isQuestionRQOp()) {
                lastRQllRoomBean = roomBean;
            } else if (roomBean.isQuestionNotify()) {
                roomBean.setExObj(lastRQllRoomBean);
                //生成对应的结果集
                roomBean.setQuestionResult(new QuestionResult(roomBean.getQuestionId(), roomBean.getItemNum()
                        , roomBean.getShowUserNum(), lastRQllRoomBean == null ? null : lastRQllRoomBean.getResultList()));
                data.add(roomBean);
            } else {
                data.add(roomBean);
            }
        }
        questionBeanList = data;
    }

    private void reSetQuestionListStatus() {
        if(questionBeanList == null) {
            return;
        }
        for (RoomBean roomBean : questionBeanList) {
            roomBean.setUsed(false);
        }
    }

    /**
     * 获取当前最新的一条轨迹数据
     *
     * @param time
     * @return
     */
    public RoomBean getLastQuestion(int time) {
        if(questionBeanList == null) {
            return null;
        }
        RoomBean questionBean = null;
        for (int i = questionBeanList.size() - 1; i >= 0; i--) {
            RoomBean roomBean = questionBeanList.get(i);
            if (roomBean.getTs() <= time) {
                questionBean = roomBean;
                questionBean.setUsed(true);
                break;
            }
        }
        return questionBean;
    }

    public interface OnRoomDataListener {
        void onQuestionSeekRequestion(RoomBean questionBean);
    }
}
