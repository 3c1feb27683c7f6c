/*
 * Checks that ChatData replays chat in step with play time, both from a zipped chat file in a
 * class folder and online from a local ApiServer. chatData() records each listener batch as one
 * string in shown, so each test feeds queryChatList rising times and compares the batches. Each
 * test first waits for ChatData to load (chatMap, or online chatUrl), because it fills these only
 * after the starting call has returned.
 */
package com.tortavo.xyandroidplayskd.data;

import static com.tortavo.androiddownloadsdk.QXCClassDownloadHelperTest.await;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.tortavo.classcommonlib.api.Api;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.utils.file.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.api.ApiServer;

/**
 * Chat replay, from a class folder's chat.qxc (cached play) or from the chat service (online):
 * each step of the play time shows the messages sent since the step before.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDataTest {
    /**
     * One entry per listener call, in call order; an empty string stands for a batch with no
     * messages.
     */
    private final List<String> shown = new ArrayList<>();

    private ChatData chatData() {
        ChatData chatData = new ChatData();
        chatData.setOnChatDataListener(new ChatData.OnChatDataListener() {
            @Override
            public void onChatResult(List<ChatShowBean> list) {
                StringBuilder batch = new StringBuilder();
                for (ChatShowBean bean : list) {
                    // Each message adds its name, the content.txt of its JSON and a ';', e.g.
                    // TeacherHello, class; for the teacher's line.
                    batch.append(bean.getName()).append(JSON.parseObject(bean.getJsonMsg()).getJSONObject("content").getString("txt")).append(';');
                }
                shown.add(batch.toString());
            }
        });
        return chatData;
    }

    @Test
    public void messagesDueAtEachPlayTimeAreShown() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c42");
        dir.mkdirs();
        String chat = new String(Files.readAllBytes(new File(ApiServer.CLASS_DATA, "data/chat.json").toPath()), "UTF-8");
        // The chat JSON is zipped by FileUtil.zipMessage and stored as chat.qxc in the folder, the
        // form the cached mode loads after setPath.
        Files.write(new File(dir, "chat.qxc").toPath(), FileUtil.zipMessage(chat).getBytes("UTF-8"));
        ChatData chatData = chatData();
        chatData.setPath(dir.getPath());
        await("the cached chat", () -> !chatData.chatMap.isEmpty());

        // Four calls but three batches expected: the first call, with false, is expected to
        // deliver none, and 2000–2500 holds no message, hence the empty string between the two
        // lines.
        chatData.queryChatList(0, false);
        chatData.queryChatList(2000, true);
        chatData.queryChatList(2500, true);
        chatData.queryChatList(4000, true);

        // the teacher's line was sent 1 s into the class, the student's 3 s in
        assertEquals(Arrays.asList("TeacherHello, class;", "", "StudentHello;"), shown);
    }

    /** ChatData online, with no chat service host (its list fails): it asks the API host's /openapi/chat_info. */
    private ChatData onlineChatData(ApiServer api) throws Exception {
        // The chat service's list answers 503, so ChatData has to get the chat address another
        // way.
        api.route("/rqs/chatsvr", r -> r.send(503, "no chat service"));
        System.setProperty("qxc.server", api.baseUrl());
        Api.updateUrlEnv(1);
        ChatData chatData = chatData();
        chatData.setToken("k|0|1|u7|g1|c42|1");
        // chatUrl is private with no getter, so it is read by reflection; querying starts only
        // once it is set.
        Field chatUrl = ChatData.class.getDeclaredField("chatUrl");
        chatUrl.setAccessible(true);
        await("the chat service's address", () -> chatUrl.get(chatData) != null);
        return chatData;
    }

    @Test
    public void onlineEachMinuteIsAskedOfTheChatService() throws Exception {
        ApiServer api = new ApiServer(0, ApiServer.CLASS_DATA);
        try {
            ChatData chatData = onlineChatData(api);

            chatData.queryChatList(0, false);
            chatData.queryChatList(2000, true);
            // chatMap is keyed by minute index as a string; 2000 ms falls in minute 0.
            await("minute 0", () -> chatData.chatMap.containsKey("0"));
            chatData.queryChatList(2500, true);
            chatData.queryChatList(4000, true);

            assertEquals(Arrays.asList("TeacherHello, class;", "", "StudentHello;"), shown);
        } finally {
            api.stop();
        }
    }

    @Test
    public void nearAMinutesEndTheNextMinuteIsFetchedButNotShownEarly() throws Exception {
        ApiServer api = new ApiServer(0, ApiServer.CLASS_DATA);
        try {
            ChatData chatData = onlineChatData(api);

            chatData.queryChatList(0, false);
            // 55000 ms is 5 s before minute 1 begins at 60000, so minute 1 is expected to be
            // fetched as well, while the single batch holds only minute 0's two lines.
            chatData.queryChatList(55000, true);
            await("minutes 0 and 1", () -> chatData.chatMap.containsKey("0") && chatData.chatMap.containsKey("1"));

            assertEquals(Arrays.asList("TeacherHello, class;StudentHello;"), shown);
        } finally {
            api.stop();
        }
    }
}
