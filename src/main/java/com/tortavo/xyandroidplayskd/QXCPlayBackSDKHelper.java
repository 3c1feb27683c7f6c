package com.tortavo.xyandroidplayskd;

import android.content.Context;

import com.tortavo.xyandroidplayskd.activity.PlayBackActivity;
import com.tortavo.xyandroidplayskd.utils.StringUtils;

/**
 * Static entry points that open PlayBackActivity for online or cached playback.
 */
public class QXCPlayBackSDKHelper {
    /**
     * @param context 上下文对象
     * @param path    视频url+ (视频id  | 视频名字 | 视频文件MD5值 | 视频课ID | 视频课时ID |老课时ID
     * @param token   播放令牌
     */
    public static void enterPlayBackClass(Context context, String path, String token) {
        PlayBackActivity.playOnLine(context, path, token);
    }

    /**
     * @param path  视频url+ (视频id  | 视频名字 | 视频文件MD5值 | 视频课ID | 视频课时ID |老课时ID
     * @param token 播放令牌
     */
    public static void enterCachePlayBackClass(Context context, String path, String token) {
        // Same as the four-argument overload with a null title.
        enterCachePlayBackClass(context, path, token,null);
    }


    /**
     * @param path  视频url+ (视频id  | 视频名字 | 视频文件MD5值 | 视频课ID | 视频课时ID |老课时ID
     * @param token 播放令牌
     * 含有至少6个 | 时按完整字段播放本地视频，否则按ID播放本地视频
     */
    public static void enterCachePlayBackClass(Context context, String path, String token, String title) {
        // The documented format url|id|name|md5|course|lesson|old has six separators and is played
        // from its fields. Fewer separators are treated as an ID.
        if(StringUtils.countString(path,"|")>=6){
            PlayBackActivity.playLocal(context, path, token,title);
        }else{
            PlayBackActivity.playLocalById(context, path, token,title);
        }
    }


    public static void enterPlayBackClass(Context context, QXCPlayParams qxcPlayParams){
        PlayBackActivity.playOnLine(context,qxcPlayParams);
    }



    public static void enterCachePlayBackClass(Context context, QXCPlayParams qxcPlayParams){
        PlayBackActivity.playLocal(context,qxcPlayParams);
    }
}
