/*
 * Starts the stand-in servers (see standin.api.ApiServer and the others under stubs/standin) on
 * loopback: the HTTP API (on a given port, 0 = free) with its HTTPS twin (the chat service
 * host), the chat websockets on the port after the API's (where Api.recortChatUrl finds the
 * chat-recording socket) and, on free ports, the classroom socket, the board socket and the media
 * (WebRTC signalling) server, whose addresses it tells the API's server lists. It sets qxc.server and the trust of the chat
 * certificate for this JVM.
 */
package standin;

import java.io.File;
import java.net.URI;

import standin.api.ApiServer;
import standin.board.BoardServer;
import standin.chat.ChatServer;
import standin.classroom.ClassroomServer;
import standin.media.MediaServer;

public class StandIns {
    private static final String HOST = "127.0.0.1";

    public static ApiServer start(int apiPort) throws Exception {
        ApiServer api = new ApiServer(apiPort, ApiServer.CLASS_DATA);
        api.addServer("room", HOST, new ClassroomServer(0, ApiServer.CLASS_DATA, api.baseUrl()).port());
        File keyStore = new File(ChatServer.DEFAULT_KEY_STORE);
        api.addServer("chat", HOST, ChatServer.start(URI.create(api.baseUrl()).getPort() + 1, keyStore).getPort());
        ChatServer.trust(keyStore);
        api.startHttps(keyStore);
        api.addServer("board", HOST, new BoardServer(0).port());
        api.addServer("media", HOST, MediaServer.start(0).port());
        System.setProperty("qxc.server", api.baseUrl());
        return api;
    }
}
