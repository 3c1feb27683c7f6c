/*
 * Holds one entry's isDown flag, id, type, title, name, time and playing state. These are fixed at
 * construction, since only getters are exposed. Builder starts each string at "" and both flags at
 * false, so any field left unset keeps those defaults. Each setter returns the builder for
 * chaining.
 */
package com.tortavo.classcommonlib.GloadData;

public class PlayItem {
/**
 * 回看和直播类
 * */
    private boolean isDown = false;
    private String  id = ""; //ID
    private String type = "";
    private String title = "";
    private String name = "";
    private String time = "";
    private boolean isPlaying = false;//是否正在播放

    /**
     * Stores the arguments as given, so strings passed as null stay null.
     */
    public PlayItem(boolean isDown
            , String id
            , String type
            , String title
            , String name
            , String time
            , boolean isPlaying){
        this.isDown = isDown;
        this.id = id;
        this.type = type;
        this.title = title;
        this.name = name;
        this.time = time;
        this.isPlaying = isPlaying;
    }

    public static class Builder{
        private boolean _isDown;
        private String  _id;
        private String _type;
        private String _title;
        private String _name;
        private String _time;
        private boolean _isPlaying;
        public Builder() {
            _isDown = false;
            _id = "";
            _type = "";
            _title = "";
            _name = "";
            _time = "";
            _isPlaying = false;
        }
        /**
         * Takes a boxed Boolean that is unboxed into _isDown, so passing null throws
         * NullPointerException.
         */
        public Builder isDown(Boolean isDown){
            _isDown = isDown;
            return this;
        }
        public Builder time(String time){
            _time = time;
            return this;
        }
        public Builder id(String id){
            _id = id;
            return this;
        }
        public Builder type(String type){
            _type = type;
            return this;
        }
        public Builder title(String title){
            _title = title;
            return this;
        }
        public Builder name(String name){
            _name = name;
            return this;
        }
        public Builder isPlaying(boolean isPlaying){
            _isPlaying = isPlaying;
            return this;
        }
        /**
         * Each call creates a new PlayItem from the current values, so one builder can produce
         * several items that differ in a few fields.
         */
        public PlayItem build(){
            return new PlayItem(_isDown, _id, _type, _title, _name, _time, _isPlaying);
        }
    }

    public boolean isDown() {
        return isDown;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
}
