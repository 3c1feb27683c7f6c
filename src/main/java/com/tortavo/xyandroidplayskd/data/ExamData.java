/*
 * Replays exam and explanation messages from a recorded room in step with the playback time. The
 * constructor parses the message array into exam messages and explanation sessions, giving each
 * session the total length of earlier sessions as its offset, and wires the icon and exam view so
 * that closing one shows the other. runSeek then picks the latest exam message at or before the
 * current time, loads it into the view once, and on later calls during an explanation sends its
 * position within the explanation timeline. The beans' used flags and lastPlayTime carry state
 * between calls.
 */
package com.tortavo.xyandroidplayskd.data;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.ui.exam.ExamView;
import com.tortavo.xyandroidplayskd.data.bean.RoomBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExamData {
    // 传进来的
    private ExamView examView;
    private AppCompatImageView examIcon;

    /**
     * runSeek scans this list from the end and stops at the first entry not later than the current
     * time, which is the latest one only when messages arrive in time order.
     */
    private List<RoomBean> examList;

    // 解释过程
    private List<RoomBean> beginExplainTs = new ArrayList<>();

    /**
     * Last time handed to runSeek, used to ignore seek calls that do not move forward.
     */
    private int lastPlayTime = 0;
    private boolean isEnable = true;

    public ExamData(ExamView examView, final AppCompatImageView examIcon, JSONArray msgArray) {
        this.examView = examView;
        this.examIcon = examIcon;
        parseData(msgArray);
        examView.setOnExamView(new ExamView.OnExamView() {
            @Override
            public int getDelay() {
                return 0;
            }

            @Override
            public void closeClick() {
                examIcon.setVisibility(View.VISIBLE);
                examView.setVisibility(View.GONE);
            }
        });
        examIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                examIcon.setVisibility(View.GONE);
                examView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 解析消息，收集考试消息与讲解时段
     */
    private void parseData(JSONArray msgArray) {
        // With no messages examList stays null and both runSeek methods return at once.
        if (msgArray == null) {
            return;
        }

        // Any failure stops parsing, keeping whatever was collected before it.
        try {

            examList = new CopyOnWriteArrayList<>();
            RoomBean lastRoomBean = null;
            for (int i = 0; i < msgArray.size(); i++) {
                JSONObject msgObj = msgArray.getJSONObject(i);
                int ts = msgObj.getInteger("ts");
                int msgtype = msgObj.getInteger("msgtype");
                JSONObject data = msgObj.getJSONObject("data");
                RoomBean roomBean = new RoomBean(ts, msgtype, data);

                if (roomBean.isExamType()) {
                    examList.add(roomBean);
                }

                // A start opens a session only when none is open, so repeated starts are ignored;
                // a stop closes the open session and records its end once.
                if (roomBean.isStartExplain() && lastRoomBean == null) {
                    beginExplainTs.add(roomBean);
                    roomBean.setBeginExamTs((int) roomBean.getTs());
                    roomBean.setEndExamTs(-1);
                    lastRoomBean = roomBean;
                } else if (roomBean.isStopExplain() && lastRoomBean != null) {
                    if (lastRoomBean.getEndExamTs() == -1) {
                        lastRoomBean.setEndExamTs((int) roomBean.getTs());
                    }
                    lastRoomBean = null;
                }
            }

            // Each session's offset is the summed length of all earlier sessions; for sessions 100
            // to 130 and 200 to 250 the offsets are 0 and 30.
            int lastSubTime = 0;
            for (int i = 0; i < beginExplainTs.size(); i++) {
                RoomBean roomBean = beginExplainTs.get(i);
                // Offsets are set on the bean objects themselves, so an explanation bean that also
                // sits in examList carries its offset into runSeek.
                roomBean.setExamTs(lastSubTime);
                int endTs = roomBean.getEndExamTs();
                int startTs = roomBean.getBeginExamTs();
                int sub = endTs - startTs;
                lastSubTime += sub;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runSeek(int time, boolean isSeek) {
        if (examList == null || examList.size() == 0 ) {
            return;
        }
        if (!isEnable) {
            return;
        }

        // With isSeek only forward movement is handled; otherwise all used flags are cleared so
        // the current message is loaded again.
        if (isSeek) {
            if (time <= lastPlayTime) {
                return;
            }
        } else {
            // 不是拖动 停止视频 视频播放 重置
            reSetStatus();
        }
        runSeek(time);
    }

    public void runSeek(int time) {
        if (examList == null) {
            return;
        }
        if (!isEnable) {
            return;
        }

        // Moving back resets lastPlayTime to 0 rather than to time.
        if (time < lastPlayTime) {
            lastPlayTime = 0;
        } else {
            lastPlayTime = time;
        }

        // Only the latest message at or before time is acted on.
        for (int i = examList.size() - 1; i >= 0; i--) {
            RoomBean roomBean = examList.get(i);
            if (roomBean.getTs() <= time) {
                // The first time a message is reached it is loaded into the view; later calls on
                // an explanation only send the position inside the explanation timeline, e.g.
                // offset 30, start 200 and time 215 send 45.
                if (!roomBean.isUsed()) {
                    roomBean.setUsed(true);
                    optionCallback(roomBean);
                } else if (roomBean.isStartExplain()) {
                    tsCallback(roomBean.getExamTs() + (int) (time - roomBean.getTs()));
                }
                return;
            }
        }
        // No message has started yet, so the view is cleared.
        optionCallback(null);
    }

    private void optionCallback(RoomBean roomBean) {
        // loadVodUrl gets mode 1 with offset 0 for an exam start, and mode 3 with the session's
        // timeline offset for an explanation.
        if (roomBean != null && roomBean.isStartExam()) {
            String paperId = roomBean.getStringVal("paperId");
            examView.loadVodUrl(roomBean.getExamUrl(), paperId, "", 1, 0);
        } else if (roomBean != null && roomBean.isStartExplain()) {
            String paperId = roomBean.getStringVal("paperId");
            examView.loadVodUrl(roomBean.getExamUrl(), paperId, "", 3, roomBean.getExamTs());
        } else {
            examView.clean();
        }
        // The icon is hidden whichever branch ran.
        examIcon.setVisibility(View.GONE);
    }

    private void tsCallback(int explainTs) {
        if (examView != null) {
            examView.sendExamTsToJs(explainTs);
        }
    }


    /**
     * Clearing the used flags makes the next runSeek reload the latest message.
     */
    private void reSetStatus() {
        if (examList == null) {
            return;
        }
        for (RoomBean roomBean : examList) {
            roomBean.setUsed(false);
        }
    }

}
