package com.tortavo.qxcclasslivepluginsdk.mutiscreen.chat;

import android.view.ViewGroup;

import com.tortavo.classcommonlib.chatmodule.bigchatshow.ChatShowView;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.TeaStandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.api.ApiServer;

/**
 * The chat source of a multi-screen class, entered by startMutiScreen and the select screen, on
 * the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLiveActivityTest {
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void aStudentsChatLineShowsOnTheDevice() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        ChatLiveActivity screen = standIns.enterMultiScreen("key|0|1700000000|1001|g1|c9|2", R.id.item_3, ChatLiveActivity.class);
        final ChatShowView chat = screen.findViewById(R.id.chat_show_view);

        standIns.say("key|0|1700000000|s1|g1|c9|2", "hello");
        TeaStandIns.until("the line on the device", () -> chat.getChatCount() == 1);
        standIns.say("key|0|1700000000|s2|g1|c9|2", "again");
        // both lines shown in the list (the second one, touched off the main thread, was not)
        final ViewGroup list = (ViewGroup) chat.getChildAt(0);
        TeaStandIns.until("the second line", () -> list.getChildCount() == 2);
    }
}
