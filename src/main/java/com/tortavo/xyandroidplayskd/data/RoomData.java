/*
 * Parses a JSON array of timed room messages into a list of all entries, plus filtered media and
 * question lists, and derives a list of video streams from the teacher stream entries with
 * duplicate URLs removed. Each entry ends at the next entry's ts, so the input order sets the
 * timeline. Playback drives the class through runSeek, which compares the new time with
 * lastPlayTime and reports two things through OnRoomDataListener: the media entry covering that
 * time and the latest question entry. The used flags on entries decide whether a media result is
 * reported again. After parsing, media URLs are requested by video id and are written back through
 * mediaUrlRs.
 */
package com.tortavo.xyandroidplayskd.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.data.bean.MediaBean;
import com.tortavo.xyandroidplayskd.data.bean.QuestionResult;
import com.tortavo.xyandroidplayskd.data.bean.RoomBean;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomData {
    /**
     * A non-null value means the data is loaded. A first non-null setData call skips
     * parseVideoData.
     */
    private JSONArray data;

    private List<RoomBean> mediaBeanList;//媒体播放
    private List<RoomBean> roomBeanList;//所有指令
    private List<RoomBean> questionBeanList;//问答
    private OnRoomDataListener onRoomDataListener;

    /**
     * Time of the previous runSeek. A seek to an earlier time resets it to 0.
     */
    private int lastPlayTime = 0;
    /**
     * While false, both runSeek overloads return without notifying.
     */
    private boolean isEnable = false;//是否使能

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    private List<VideoBean> videoBeanList;//视频列表

    public RoomData() {

    }

    public void setOnRoomDataListener(OnRoomDataListener onRoomDataListener) {
        this.onRoomDataListener = onRoomDataListener;
    }

    public boolean isLoaded(){
        return this.data != null;
    }

    public void setData(JSONArray data) {
        // When data was already set, a deep copy (serialised and reparsed) goes through
        // parseVideoData first, so its duration edits touch the copy and not the passed array.
        // parseData then runs on the passed array in both branches.
        if(this.data != null){
            this.data = data;
            parseVideoData(data == null ? null : JSONArray.parseArray(data.toJSONString()));
        }else{
            this.data = data;
        }
        parseData(data);
        KLog.d(" " + roomBeanList.size());
    }

    /**
     * Rebuilds roomBeanList alone and recomputes videoBeanList. Unlike parseData, it leaves the
     * media and question lists untouched.
     */
    private void parseVideoData(JSONArray data) {
        if (data == null) {
            return;
        }
        try {
            roomBeanList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                // A missing ts or msgtype throws on unboxing. The catch below swallows the
                // exception, so later entries are not parsed.
                int ts = jsonObject.getInteger("ts");
                int msgType = jsonObject.getInteger("msgtype");
                JSONObject jsonData = jsonObject.getJSONObject("data");
                int endTs;
                // Each entry ends where the next begins, and the last ends at its own ts. For
                // example, ts values 0, 5000 and 9000 give end times 5000, 9000 and 9000.
                if (i + 1 < data.size()) {
                    endTs = data.getJSONObject(i + 1).getInteger("ts");
                } else {
                    endTs = ts;
                }

                RoomBean roomBean = new RoomBean(ts, msgType, jsonData);
                roomBean.setEndTs(endTs);
                roomBeanList.add(roomBean);
            }
            formateVideoList();//格式化视频结果集
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds all three lists in one pass, then links question entries, sets media end times,
     * builds the video list and asks the listener for media URLs. The formatting steps must follow
     * the loop because they read the lists it fills.
     */
    private void parseData(JSONArray data) {
        if (data == null) {
            return;
        }
        try {
            roomBeanList = new ArrayList<>();
            mediaBeanList = new ArrayList<>();
            questionBeanList = new ArrayList<>();
            int endTs = 0;
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                int ts = jsonObject.getInteger("ts");
                int msgType = jsonObject.getInteger("msgtype");
                JSONObject jsonData = jsonObject.getJSONObject("data");
                if (i + 1 < data.size()) {
                    endTs = data.getJSONObject(i + 1).getInteger("ts");
                } else {
                    endTs = ts;
                }

                RoomBean roomBean = new RoomBean(ts, msgType, jsonData);
                roomBean.setEndTs(endTs);
                roomBeanList.add(roomBean);

                if (roomBean.isMediaOp()) {
                    // A media start is kept only when its video id is non-empty, so every kept
                    // start has an id for mediaUrlRq. Other media operations are always kept.
                    if (!roomBean.isMediaStartOp() || !StringUtils.isEmpty(roomBean.getVideoId())) {
                        mediaBeanList.add(roomBean.copy());//避免重复指向
                    }
                } else if (roomBean.isQuestionOp()) {
                    questionBeanList.add(roomBean.copy());//避免重复指向
                }
            }
            formatQuestionBeanList();//格式化问答结果集
            // After the loop, endTs holds the last message's own ts, which becomes the end of the
            // last media entry.
            formatMediaList(endTs);
            formateVideoList();//格式化视频结果集
            mediaUrlRq();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs in two passes. The first trims overlapping streams; the second collects their
     * VideoBeans by URL.
     */
    private void formateVideoList() {
        videoBeanList = new ArrayList<>();

        //所有的直播上台串流
        List<RoomBean> mediaVideoList = new ArrayList<>();
        for (int i = 0; i < roomBeanList.size(); i++) {
            RoomBean roomBean = roomBeanList.get(i);
            if (roomBean.isTeachUpMediaBC()) {
                mediaVideoList.add(roomBean);
            }
        }

        //重叠时长修正：与上一条串流重叠的部分从最后一段时长中扣除
        RoomBean lastVideo = null;
        for (RoomBean roomBean : mediaVideoList) {
            if (lastVideo != null) {
                // Example: a previous stream at ts 10000 with cdn durations totalling 30 s (30000
                // ms) and this stream at 25000 give delTs 15000 and an overlap of 15000. A last
                // segment of 20 s becomes 5 s, and one of 10 s becomes 0. The edit is written into
                // the JSON that getData returns.
                long delTs = roomBean.getTs() - lastVideo.getTs();
                long meidaDuration = getMediaDuration(lastVideo);
                if (delTs < meidaDuration) {
                    long dur = meidaDuration - delTs;
                    JSONArray cdn = roomBean.getData().getJSONArray("cdn");
                    if (cdn != null && cdn.size() > 0) {
                        JSONObject jsonObject = cdn.getJSONObject(cdn.size() - 1);
                        long endVideoDuration = (jsonObject.getInteger("duration") * 1000);

                        if (endVideoDuration < dur) {
                            jsonObject.put("duration", 0);
                        } else {
                            // Integer division truncates the remaining milliseconds to whole
                            // seconds.
                            jsonObject.put("duration", (endVideoDuration - dur) / 1000);
                        }
                    }
                }
            }
            lastVideo = roomBean;
        }

        //收集时长不为0的串流视频，按url去重
        for (RoomBean roomBean : mediaVideoList) {
            // Streams whose cdn durations sum to 0 add no videos, including a stream whose only
            // segment was zeroed above.
            if (getMediaDuration(roomBean) == 0) {
                //当前流的时长为0
                continue;
            }
            List<VideoBean> videoBeans = roomBean.getVideoBeans();
            if (videoBeans == null) {
                continue;
            }
            for (VideoBean videoBean : videoBeans) {
                // Keeps the first VideoBean for each URL. A null URL is never found by
                // isExitVideoBean, so every such bean is added.
                if (!isExitVideoBean(videoBean.getUrl())) {
                    videoBeanList.add(videoBean);
                }
            }
        }
        KLog.d("" + videoBeanList.size());
    }

    /**
     * Sums the cdn segment durations, given in seconds, and returns milliseconds. Missing data or
     * a missing cdn array gives 0.
     */
    private long getMediaDuration(RoomBean roomBean) {
        if (roomBean.getData() == null) {
            return 0;
        }
        JSONArray cdn = roomBean.getData().getJSONArray("cdn");
        if (cdn == null) {
            return 0;
        }
        int duration = 0;
        for (int i = 0; i < cdn.size(); i++) {
            duration += cdn.getJSONObject(i).getInteger("duration");
        }
        return duration * 1000;
    }


    //判断当前是否存在对应的url地址
    private boolean isExitVideoBean(String url) {
        if (url == null) {
            return false;
        }
        for (VideoBean videoBean : videoBeanList) {
            if (url.equals(videoBean.getUrl())) {
                return true;
            }
        }
        return false;
    }

    public List<RoomBean> getRoomBeanList() {
        return roomBeanList;
    }

    /**
     * Null until a parse has reached formateVideoList.
     */
    public List<VideoBean> getVideoBeanList() {
        return videoBeanList;
    }

    /**
     * 执行一次定位
     *
     * @param time
     */
    public void runSeek(int time, boolean seek) {
        if (!isEnable) {
            return;
        }
        if (seek) {
            if (time <= lastPlayTime) {
                return;
            }
        } else {//非定位
            reSetMediaListStatus();
            reSetQuestionListStatus();
        }
        runSeek(time);
    }

    //执行一次定位
    public void runSeek(int time) {
        if (!isEnable) {
            return;
        }
        if (time < lastPlayTime) {
            //重头开始
            lastPlayTime = 0;
        }

        //获取当前时刻最近的一个媒体播放结果集
        MediaBean mediaBean = getLastPlayMedia(lastPlayTime, time);
        if (onRoomDataListener != null && (mediaBean == null || !mediaBean.isUsed())) {
            onRoomDataListener.onMediaSeekResult(mediaBean);
        }

        //获取当前时刻最近一个问答结果集
        RoomBean questionBean = getLastQuestion(time);
        if (onRoomDataListener != null) {
            onRoomDataListener.onQuestionSeekRequestion(questionBean);//定位问答界面
        }
        lastPlayTime = time;
    }

    // 获取一段开始结束时间内的所有轨迹集合
    public List<RoomBean> getRoomBeanListByRange(int startTime, int endTime) {
        List<RoomBean> roomBeans = new ArrayList<>();
        for (int i = 0; i < roomBeanList.size(); i++) {
            RoomBean roomBean = roomBeanList.get(i);
            if(roomBean.isTimeIn(startTime, endTime)) {
                roomBean.setDelayTime((int) (endTime - roomBean.getTs()));
                roomBeans.add(roomBean);
            }
        }
        return roomBeans;
    }

    /**
     * Chains media entries so each ends at the next media entry's ts and the last ends at endTs.
     * This replaces the end times taken from the full message list. For example, media at 1000 and
     * 8000 with endTs 20000 end at 8000 and 20000.
     */
    public void formatMediaList(int endTs) {
        if (mediaBeanList != null) {
            for (int i = 0; i < mediaBeanList.size(); ) {
                RoomBean roomBean = mediaBeanList.get(i++);
                if (i < mediaBeanList.size()) {
                    roomBean.setEndTs((int) mediaBeanList.get(i).getTs());
                } else {
                    roomBean.setEndTs(endTs);
                }
            }
        }
    }

    /**
     * Drops request entries from the list and attaches the most recent earlier request to each
     * notify entry, as its ExObj and as the source of its QuestionResult list. A notify with no
     * earlier request gets null for both.
     */
    public void formatQuestionBeanList() {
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

    private void reSetMediaListStatus() {
        for (RoomBean roembean : mediaBeanList) {
            roembean.setUsed(false);
        }
    }

    private void reSetQuestionListStatus() {
        for (RoomBean roomBean : questionBeanList) {
            roomBean.setUsed(false);
        }
    }

    /**
     * 获取当前播放的媒体
     *
     * @param preTime 上一次运行时间
     * @param time    当前时间
     * @return
     */
    public MediaBean getLastPlayMedia(int preTime, int time) {
        MediaBean media = null;
        for (int i = mediaBeanList.size() - 1; i >= 0; i--) {
            RoomBean roomBean = mediaBeanList.get(i);
            if (roomBean.isTimeIn(time)) {
                //时间在范围中
                int ts = (int) roomBean.getTs();
                int cTs = time - ts;
                cTs = cTs + roomBean.getPlayTs();
                media = new MediaBean(ts,
                        roomBean.getMegType(),
                        roomBean.getName(),
                        cTs,
                        roomBean.getType(),
                        roomBean.getUrl(),
                        roomBean.getVideoId());
                media.setTotalTs(roomBean.getTotalTs());
                media.setUsed(roomBean.isUsed());
                roomBean.setUsed(true);//设置为已使用
                break;
            }
        }
        return media;
    }

    /**
     * 获取当前最新的一条轨迹数据
     *
     * @param time
     * @return
     */
    public RoomBean getLastQuestion(int time) {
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

    //主动设置定位
    public void setTotalTime(int time) {
        if (mediaBeanList != null && mediaBeanList.size() > 0) {
            //最后一条媒体记录特殊处理
            RoomBean roomBean = mediaBeanList.get(mediaBeanList.size() - 1);
            roomBean.setEndTs(time);
        }
    }

    /**
     * Collects distinct non-null video ids and calls onMediaUrlRq once for each non-empty id, in
     * HashMap order rather than media order. mediaUrlRs applies the URL that comes back.
     */
    public void mediaUrlRq() {
        Map<String, String> idSet = new HashMap<>();
        for (RoomBean roomBean : mediaBeanList) {
            String videoId = roomBean.getVideoId();
            if (videoId == null) {
                continue;
            }
            if (!idSet.containsKey(videoId)) {
                idSet.put(videoId, videoId);
            }
        }

        Set<String> set = idSet.keySet();
        for (String videoId : set) {
            if (onRoomDataListener != null && !StringUtils.isEmpty(videoId)) {
                onRoomDataListener.onMediaUrlRq(videoId);
            }
        }
    }

    //刷新完成
    public void mediaUrlRs(String videoId, String url) {
        try {
            String decodeUrl = URLDecoder.decode(url, "UTF-8");//解码URL
            RoomBean targetRoomBean = null;
            for (RoomBean roomBean : mediaBeanList) {
                String videoIdC = roomBean.getVideoId();
                if (videoId != null && videoId.equals(videoIdC)) {
                    targetRoomBean = roomBean;
                    break;
                }
            }

            if (targetRoomBean == null) {
                return;
            }

            String targetUrl = targetRoomBean.getUrl();
            if (targetUrl == null) {
                return;
            }
            for (RoomBean roomBean : mediaBeanList) {
                if (targetUrl.equals(roomBean.getUrl())) {
                    roomBean.getData().put("url", decodeUrl);//修改成最新的地址
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callbacks run synchronously on the thread that calls setData or runSeek.
     */
    public interface OnRoomDataListener {
        void onMediaSeekResult(MediaBean mediaBean);

        void onQuestionSeekRequestion(RoomBean questionBean);

        void onRunSeekResult(List<RoomBean> roomBeans, boolean seek);

        void onMediaUrlRq(String videoId);
    }
}
