package com.tortavo.qxcclasslivepluginsdk;

import android.app.Activity;

import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.api.ApiServer;

/**
 * The teacher's big-class screen, opened by startTeaBigLiveClass, in the classroom and chat
 * stand-ins' room.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaBigLiveMainActivityTest {
    private TeaStandIns standIns;

    @After
    public void tearDown() throws Exception {
        standIns.stop();
    }

    @Test
    public void aStudentsChatLineShowsInThePopChat() throws Exception {
        standIns = new TeaStandIns(ApiServer.CLASS_DATA);
        Activity host = TeaStandIns.host();
        QXCClassEntryHelper.startTeaBigLiveClass(host, new QXCClassParams("key|0|1700000000|t1|g1|c9|3", "Teacher"));
        final TeaBigLiveMainActivity screen = standIns.open(TeaBigLiveMainActivity.class, host);
        TeaStandIns.until("the teacher's registration", () -> !"".equals(ReflectionHelpers.getField(screen, "userProxyId")));

        standIns.say("key|0|1700000000|s1|g1|c9|3", "hello");
        final ChatShowView popChat = screen.findViewById(R.id.popchat_show_view);
        TeaStandIns.until("the line in the pop chat", () -> popChat.getChatCount() == 1);
    }
}
