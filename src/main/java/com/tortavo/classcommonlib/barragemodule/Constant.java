package com.tortavo.classcommonlib.barragemodule;

public class Constant {
    /**
     * Barrage display mode: scrolls across the screen.
     */
    public static final int NORMAL_SHOW = 0;

    /**
     * The emoji the chat input offers, comma separated.
     */
    public static final String FACE_LIST = "😀,😂,😊,😍,😮,😢,👍,👏";

    /**
     * Each emoji of FACE_LIST with its English name.
     */
    public static final String EmojJSon1 = "{\"😀\":\"grin\",\"😂\":\"joy\",\"😊\":\"smile\","
            + "\"😍\":\"love\",\"😮\":\"wow\",\"😢\":\"cry\",\"👍\":\"like\",\"👏\":\"clap\"}";
}
