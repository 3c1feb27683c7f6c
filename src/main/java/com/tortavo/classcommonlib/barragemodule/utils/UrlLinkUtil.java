package com.tortavo.classcommonlib.barragemodule.utils;

public class UrlLinkUtil {

    /**
     * A barrage shows plain text: link markup is dropped and its text kept, so
     * "see <a href=\"u\">this</a>" gives "see this". Null gives "".
     */
    public static String formatChatForDanmu(String chat) {
        if (chat == null) {
            return "";
        }
        return chat.replaceAll("<[^>]*>", "");
    }
}
