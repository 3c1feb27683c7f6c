package com.tortavo.xyandroidplayskd.data;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.utils.file.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.api.ApiServer;

/**
 * Chat replay from a class folder's chat.qxc: each step of the play time shows the messages sent
 * since the step before.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDataTest {

    @Test
    public void messagesDueAtEachPlayTimeAreShown() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c42");
        dir.mkdirs();
        String chat = new String(Files.readAllBytes(new File(ApiServer.CLASS_DATA, "data/chat.json").toPath()), "UTF-8");
        Files.write(new File(dir, "chat.qxc").toPath(), FileUtil.zipMessage(chat).getBytes("UTF-8"));
        final List<String> shown = new ArrayList<>();
        ChatData chatData = new ChatData();
        chatData.setOnChatDataListener(new ChatData.OnChatDataListener() {
            @Override
            public void onChatResult(List<ChatShowBean> list) {
                StringBuilder batch = new StringBuilder();
                for (ChatShowBean bean : list) {
                    batch.append(bean.getName()).append(JSON.parseObject(bean.getJsonMsg()).getJSONObject("content").getString("txt")).append(';');
                }
                shown.add(batch.toString());
            }
        });
        chatData.setPath(dir.getPath());
        long end = System.currentTimeMillis() + 10000;
        while (chatData.chatMap.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);

        chatData.queryChatList(0, false);
        chatData.queryChatList(2000, true);
        chatData.queryChatList(2500, true);
        chatData.queryChatList(4000, true);

        // the teacher's line was sent 1 s into the class, the student's 3 s in
        assertEquals(Arrays.asList("TeacherHello, class;", "", "StudentHello;"), shown);
    }
}
