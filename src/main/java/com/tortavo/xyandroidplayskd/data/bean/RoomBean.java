/*
 * Holds one timestamped room message: a numeric megType plus a JSON payload. The accessors read
 * payload fields and fall back to "", 0 or MEDIA_TYPE_NONE when the payload or the key is absent.
 * A "cdn" array is expanded into VideoBean entries and summed into a duration. Type predicates
 * classify megType codes. Callers set mutable playback state on the object: endTs, delayTime, the
 * used flag, exam times, a linked RoomBean and a question result.
 */
package com.tortavo.xyandroidplayskd.data.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.ToolUtils;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class RoomBean {

    private long ts;
    private JSONObject data;


    private int delayTime = 0;
    private int megType;
    private boolean isUsed = false;
    /**
     * Stays 0 until setEndTs is called, so until then isTimeIn is false for any non-negative time.
     */
    private int endTs;

    private QuestionResult questionResult;
    private RoomBean exObj;
    private int examTs;
    private int beginExamTs;
    private int endExamTs;

    public int getExamTs() {
        return examTs;
    }

    public void setExamTs(int examTs) {
        this.examTs = examTs;
    }

    public int getBeginExamTs() {
        return beginExamTs;
    }

    public void setBeginExamTs(int beginExamTs) {
        this.beginExamTs = beginExamTs;
    }

    public int getEndExamTs() {
        return endExamTs;
    }

    public void setEndExamTs(int endExamTs) {
        this.endExamTs = endExamTs;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * The media type is read from the payload. When the payload has no mediaType, getMediaType
     * returns MEDIA_TYPE_NONE, and isNormalVideoType treats that as normal video.
     */
    public boolean isAudioType() {
        int mediaType = getMediaType();
        if (mediaType == Constant.MEDIA_TYPE_AUDIO) {
            return true;
        }
        return false;
    }

    public boolean isBigVideoType() {
        int mediaType = getMediaType();
        if (mediaType == Constant.MEDIA_TYPE_BIGCAMERA || mediaType == Constant.MEDIA_TYPE_SHAREDESK

                ) {
            return true;
        }
        return false;
    }

    public boolean isNormalVideoType() {
        int mediaType = getMediaType();
        if (mediaType == Constant.MEDIA_TYPE_VIDEO
                || mediaType == Constant.MEDIA_TYPE_NONE
                ) {
            return true;
        }
        return false;
    }

    public void setQuestionResult(QuestionResult questionResult) {
        this.questionResult = questionResult;
    }

    public QuestionResult getQuestionResult() {
        return questionResult;
    }

    public void setExObj(RoomBean roomBean) {
        exObj = roomBean;
    }

    public RoomBean getExObj() {
        return exObj;
    }

    public RoomBean(long ts, int megType, JSONObject data) {
        this.ts = ts;
        this.megType = megType;
        this.data = data;
    }

    public String getUserName() {
        if (data != null && data.containsKey("username")) {
            return data.getString("username");
        }
        return "";
    }

    public boolean checkData(String key) {
        if (data != null && data.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Sums each cdn entry's "duration" multiplied by 1000, so entries of 30 and 45 give 75000.
     * Returns 0 when there is no cdn key or the array is null.
     */
    public int getDuration() {
        if (!checkData("cdn")) {
            return 0;
        }
        JSONArray cdn = data.getJSONArray("cdn");
        if (cdn == null) {
            return 0;
        }
        int duration = 0;
        for (int i = 0; i < cdn.size(); i++) {
            duration += cdn.getJSONObject(i).getInteger("duration") * 1000;
        }
        return duration;
    }

    /**
     * Returns null when there is no "cdn" key or it is null, and an empty list when the array is
     * empty. Every VideoBean built here shares this message's ts as its begin time, along with its
     * media type and frame size.
     */
    public List<VideoBean> getVideoBeans() {
        if (!checkData("cdn")) {
            return null;
        }
        List<VideoBean> videoBeans = new ArrayList<>();
        JSONArray camera = data.getJSONArray("cdn");
        int width = data.getIntValue("width");
        int height = data.getIntValue("height");
        // A width or height that is missing or 0 falls back to 640×480.
        if (width == 0) width = 640;
        if (height == 0) height = 480;

        if (camera == null) {
            return null;
        }
        VideoBean videoBean;
        JSONObject jsonObject;
        int mediaType = getMediaType();
        for (int i = 0; i < camera.size(); i++) {
            jsonObject = camera.getJSONObject(i);
            videoBean = new VideoBean();
            videoBean.setId(jsonObject.getString("stream"));
            videoBean.setDuration(jsonObject.getInteger("duration") * 1000);
            videoBean.setUrl(ToolUtils.getToM3u8Url(jsonObject.getString("cdn_url")));
            videoBean.setType(jsonObject.getString("type"));
            videoBean.setName(jsonObject.getString("stream"));
            // ts is a long and is narrowed to int here.
            videoBean.setBeginTs((int) ts);
            videoBean.setMediaType(mediaType);
            videoBean.setWidth(width);
            videoBean.setHeight(height);
            videoBeans.add(videoBean);
        }
        return videoBeans;
    }

    public boolean isTeachUpMediaBC() {
        return 52 == megType;
    }

    public boolean isTeachDownMediaBC() {
        return 53 == megType;
    }

    public String getVideoId() {
        return getStringVal("videoid");
    }

    public String getUrl() {
        return getStringVal("url");
    }

    public String getType() {
        return getStringVal("type");
    }

    public int getTotalTs() {
        return getIntVal("totalTs");
    }

    public int getPlayTs() {
        return getIntVal("playTs");
    }

    public String getName() {
        return getStringVal("name");
    }

    /**
     * Missing payload or key gives "" here, 0 from getIntVal and 0L from getLongVal, so callers
     * cannot tell a missing key from a stored empty or zero value.
     */
    public String getStringVal(String key) {
        if (data != null && data.containsKey(key)) {
            return data.getString(key);
        }
        return "";
    }

    public int getIntVal(String key) {
        if (data != null && data.containsKey(key)) {
            return data.getInteger(key);
        }
        return 0;
    }

    public Long getLongVal(String key) {
        if (data != null && data.containsKey(key)) {
            return data.getLongValue(key);
        }
        return (long) 0;
    }

    public int getMediaType() {
        if (data != null && data.containsKey("mediaType")) {
            return data.getInteger("mediaType");
        }
        return Constant.MEDIA_TYPE_NONE;
    }

    /**
     * Half-open interval from ts up to but not including endTs: with ts 1000 and endTs 2000, time
     * 1000 is inside and 2000 is not.
     */
    public boolean isTimeIn(int time) {
        if ((ts <= time) && (endTs > time)) {
            return true;
        }
        return false;
    }

    public boolean isTimeIn(int startTime, int endTime) {
        // The window must start at or after ts and end strictly before endTs.
        return ((ts <= startTime) && (endTs > endTime));
    }


    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public long getTs() {
        return ts;
    }

    public void setEndTs(int endTs) {
        this.endTs = endTs;
    }

    public int getEndTs() {
        return endTs;
    }

    /**
     * Codes 62, 63 and 64 count as media ops, and only 62 counts as a media start.
     */
    public boolean isMediaOp() {
        return megType == 62 || megType == 63 || megType == 64;
    }

    public boolean isMediaStartOp() {
        return megType == 62;
    }

    // 是否是 题目相关信息
    public boolean isQuestionOp() {
        // Codes 84, 85, 87 and 88 are question messages, and 85, 84 and 88 each have their own
        // predicate below.
        return megType == 85 || megType == 87 || megType == 84 || megType == 88;
    }

    public boolean isQuestionNotify() {
        return megType == 85;
    }

    public boolean isQuestionRQOp() {
        return megType == 84;
    }

    public boolean isQuestionStop() {
        return megType == 88;
    }

    public boolean isStartExam() {
        return megType == 303;
    }

    public boolean isStopExam() {
        return megType == 305;
    }

    public boolean isStartExplain() {
        return megType == 307;
    }

    public boolean isExamType() {
        // Groups codes 303, 305, 307 and 309.
        return isStartExam() || isStopExam() || isStartExplain() || isStopExplain();
    }

    public boolean isStopExplain() {
        return megType == 309;
    }


    public int getMegType() {
        return megType;
    }


    public RoomBean copy() {
        // The copy keeps ts and megType and shares the same JSONObject reference. Every other
        // field returns to its default: delayTime 0, not used, endTs 0, exam times 0, and no
        // linked bean or question result.
        return new RoomBean(ts, megType, data);
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public boolean isUsed() {
        return isUsed;
    }


    public int getItemNum() {
        return getIntVal("itemNum");
    }

    public int getMsgType() {
        return getIntVal("msgType");
    }

    public int getMultiple() {
        return getIntVal("multiple");
    }

    public long getQuestionId() {
        return getLongVal("questionId");
    }

    public int getShowUserNum() {
        return getIntVal("showUserNum");
    }

    public int getStatus() {
        return getIntVal("status");
    }

    /**
     * A null payload gives an empty list, while a payload without "resultList" gives null.
     */
    public List<Integer> getResultList() {
        List<Integer> list = new ArrayList<>();
        if (data != null) {
            JSONArray array = data.getJSONArray("resultList");
            if (array == null) {
                return null;
            }
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getInteger(i).intValue());
            }
        }
        return list;
    }

    public String getExamUrl() {
        // With no "paperH5Url" in the payload, this returns just "_playback".
        return getStringVal("paperH5Url") + "_playback";
    }
}
