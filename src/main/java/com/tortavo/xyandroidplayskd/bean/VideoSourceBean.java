/*
 * A plain holder for a replay's media list with getters and setters only and nothing computed.
 * Each MediasBean carries one entry's id, url, name and duration, and medias stays null until
 * setMedias is called.
 */
package com.tortavo.xyandroidplayskd.bean;

import java.util.List;

/**
 * The media list of a replay as parsed from its JSON, before it becomes VideoBeans.
 */
public class VideoSourceBean {
    /**
     * Null until set; an absent list is not replaced with an empty one.
     */
    private List<MediasBean> medias;

    public List<MediasBean> getMedias() {
        return medias;
    }

    public void setMedias(List<MediasBean> medias) {
        this.medias = medias;
    }

    /**
     * Static, so it can be created without an enclosing VideoSourceBean.
     */
    public static class MediasBean {
        private String id;
        private String url;
        private String name;
        private long duration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
