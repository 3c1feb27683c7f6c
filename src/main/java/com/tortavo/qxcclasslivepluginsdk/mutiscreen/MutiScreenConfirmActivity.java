/*
 * Turns a scanned token into a room connection and waits for the outcome. initView reads name and
 * token from the extras and registers for EventBus, and initData takes the user id from the token
 * and asks the MutiRoomServer singleton to connect. Main-thread subscribers keep the room title
 * and audio/video flags. On the connect result the screen either opens MutiScreenSelectActivity
 * with those values or releases the shared connection and shows a toast. Every result, a
 * stop-authorize event and the back arrow all finish the screen.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.tortavo.classcommonlib.base.activity.BaseActivity;
import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.ConnectResultEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.RoomInfoEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.StopAuthorizeEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.UserAudioVideoNotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 授权确认页
 */

public class MutiScreenConfirmActivity extends BaseActivity {
    public static final String TAG = "qxc-log muti";
    // 口令中以 | 分隔的字段下标
    private static final int KEY_KEY = 0;
    private static final int KEY_GROUPID = 1;
    private static final int KEY_TS = 2;
    private static final int KEY_USERID = 3;
    private static final int KEY_LIVEID = 4;
    private static final int KEY_CHANNEL = 5;

    private AppCompatButton textBtn;
    private AppCompatImageView backImageView;

    private String name;
    private String token;
    private String title;
    private String type;
    /**
     * video, audio and title hold the latest event values and are forwarded as they stand when the
     * connect result arrives; if no event came first they are 0, 0 and null.
     */
    private int video;
    private int audio;


    /**
     * Puts name and token under the keys initView reads back.
     */
    public static void show(Context context, String token, String name) {
        Intent intent = new Intent(context, MutiScreenConfirmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("token", token);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_muti_acreen_confirm;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        token = bundle.getString("token");
        textBtn = findViewById(R.id.text_btn);
        backImageView = findViewById(R.id.back_arrow);
        initEvent();
        Log.d(TAG, "MutiScreenConfirmActivity token=" + token);
    }

    @Override
    protected void initData() {
        // Needs token already read by initView. The user id is the fourth |-separated field, so
        // "k|g|t|42|l|c" gives "42"; a blank or shorter token ends here with a toast and no
        // connection.
        String uid = getValueByToken(token, KEY_USERID);
        if (uid == null) {
            showToast("进入直播参数错误，token=" + token);
            return;
        }
        // A non-numeric id is only logged, and connectRoom still runs with uid 0.
        long tmpUid = 0;
        try {
            tmpUid = Long.parseLong(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MutiRoomServer.getInstance().connectRoom(name,tmpUid,token);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RoomInfoEvent(RoomInfoEvent event) {
        title = event.getTitle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ConnectResultEvent(ConnectResultEvent event) {
        KLog.d("MutiScreenConfirmActivity ConnectResultEvent:" + event.getResult() + " "+event.getDescribe());
        if (event.getResult() == 0) {//授权结果 0:成功 404:老师不在教室
            // The proxy id is kept as text in the static ParamsData field, so 17 becomes "17",
            // before the select screen opens.
            ParamsData.proxyId = "" + event.getProxyId();
            MutiScreenSelectActivity.show(MutiScreenConfirmActivity.this, token, name, video, audio, title);
        } else if (event.getResult() == 404) {
            releaseConnect();
            showToast("老师不在教室，无法授权" + event.getResult() + " "+event.getDescribe());
        } else if (event.getResult() == 703) {
            showToast("扫码失败");
            releaseConnect();
        } else {
            showToast("授权失败" + event.getResult() + " "+event.getDescribe());
            releaseConnect();
        }

        // Runs after every branch, so this screen also closes on success and the select screen
        // takes its place.
        finish();
    }

    /**
     * Releases the connection object held by the MutiRoomServer singleton, which the select screen
     * shares; the null check skips the call when none is held.
     */
    private void releaseConnect(){
        if (MutiRoomServer.getInstance().classProtoConnect != null) {
            MutiRoomServer.getInstance().classProtoConnect.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserAudioVideoNotifyEvent(UserAudioVideoNotifyEvent event) {
        KLog.d("MutiScreenConfirmActivity UserAudioVideoNotifyEvent:" + event.getAudio() + " "+event.getVideo());
        video = event.getVideo();
        audio = event.getAudio();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StopAuthorizeEvent(StopAuthorizeEvent event) {
        showToast("终止授权");
        releaseConnect();
        finish();
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                finish();
            }
        });
    }

    /**
     * Splits on a literal | (escaped because split takes a regex) and returns the field at index,
     * or null for a null or blank token or too few fields. String.split drops trailing empty
     * fields, so "a|b|c|" has three parts and index 3 gives null.
     */
    private static String getValueByToken(String token,int index){
         if(token == null || token.trim().equals("")){
             return null;
         }else {
             String[] array = token.split("\\|");
             if(array.length <= index){
                 return null;
             }else {
                 return array[index];
             }
         }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEvent so the bus stops delivering to a finished
        // screen.
        EventBus.getDefault().unregister(this);

    }

    private void release(){
        if (MutiRoomServer.getInstance().classProtoConnect != null) {
            MutiRoomServer.getInstance().classProtoConnect.release();
        }
    }

}
