/*
 * Stand-in for the board (whiteboard) socket server that com.tortavo.classboardproto.BoardProtoConnect
 * dials: a TCP server on loopback with the framing of com.tortavo.classnetlib.proto.ProtoConnectClient
 * and the message ids of room.proto's table. It registers users into the room of their token,
 * answers heartbeats, tells a room's users who comes and goes, and holds each room's board state as
 * the board messages that made it: from the room's start the whiteboard "0000" (AddBoard, one page)
 * shown at its first page, then every board message (ids 100 and up) a user sends, relayed to the
 * room's other users, and the documents the API adds (addDoc: AddDoc, then CurTabWindowDoc brings it
 * to the front), sent to the whole room. A user who registers first gets that state, in order. Start
 * it on a port (0 = free), tell the HTTP stand-in with ApiServer.addServer("board", host, port());
 * the API finds it again by that port (at(port)).
 */
package standin.board;

import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classnetlib.proto.ProtoConnectClient;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import roommsg.Room;
import usermsg1.Usermsg;

public class BoardServer {
    private static final Map<Integer, BoardServer> RUNNING = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, List<Object[]>> history = new ConcurrentHashMap<>();

    public BoardServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Client c = new Client(server.accept());
                    new Thread(c::run, "board-standin-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "board-standin");
        accept.setDaemon(true);
        accept.start();
        RUNNING.put(port(), this);
    }

    /** The board stand-in of this JVM that listens on port, or null. */
    public static BoardServer at(int port) {
        return RUNNING.get(port);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        RUNNING.remove(port());
        server.close();
        for (Client c : clients) c.socket.close();
    }

    /**
     * 添加文档: a document chosen for the room (through the API); doc holds AddDoc's eight values in
     * the order of OnBoardProtoMsgListener.addDoc (clsDocID, docType, docName, docUrl, docImg, docTag,
     * docWidth, docHeight).
     */
    public void addDoc(String room, String... doc) {
        post(room, null, 110, Room.AddDoc.newBuilder().setClsDocID(doc[0]).setDocType(doc[1]).setDocName(doc[2]).setDocUrl(doc[3])
                .setDocImg(doc[4]).setDocTag(doc[5]).setDocWidth(doc[6]).setDocHeight(doc[7]).build().toByteArray());
        post(room, null, 121, Room.CurTabWindowDoc.newBuilder().setDocId(doc[0]).build().toByteArray());
    }

    /** The room's board state, from its start: the whiteboard of one page, shown. */
    private List<Object[]> state(String room) {
        return history.computeIfAbsent(room, k -> new CopyOnWriteArrayList<>(Arrays.asList(
                new Object[]{101, Room.AddBoard.newBuilder().setPageId("0000").setShapeType(1).build().toByteArray()},
                new Object[]{102, Room.ShowBoardPage.newBuilder().setDocId("0000").setPageId("0001").build().toByteArray()})));
    }

    /** A board message joins the room's state and goes to the room's users but from. */
    private synchronized void post(String room, Client from, int type, byte[] data) {
        state(room).add(new Object[]{type, data});
        for (Client c : clients) {
            if (c != from && room.equals(c.room)) c.send(type, data);
        }
    }

    private class Client {
        final Socket socket;
        final OutputStream out;
        Usermsg.UserRegisterRq user;
        String room;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int type, byte[] data) {
            try {
                synchronized (out) {
                    ProtoConnectClient.writeFrame(out, type, data, data.length);
                }
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        void toOthers(int type, byte[] data) {
            for (Client c : clients) {
                if (c != this && room.equals(c.room)) c.send(type, data);
            }
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                int[] type = new int[1];
                while (true) {
                    byte[] data = ProtoConnectClient.readFrame(in, type);
                    if (type[0] == 1) {
                        user = Usermsg.UserRegisterRq.parseFrom(data);
                        synchronized (BoardServer.this) {
                            room = String.valueOf(TokenParse.getLiveId(user.getParam()));
                            toOthers(8, Usermsg.UserInNotify.newBuilder().setUserid(user.getUserid())
                                    .setUsertype((int) user.getType()).setUsername(user.getName()).build().toByteArray());
                            clients.add(this);
                            send(2, Usermsg.UserRegisterRs.newBuilder().setUserId(user.getUserid())
                                    .setRoomId(parseLong(room)).setToken(user.getParam()).build().toByteArray());
                            for (Object[] m : state(room)) {
                                send((Integer) m[0], (byte[]) m[1]);
                            }
                        }
                    } else if (room == null) {
                        continue;
                    } else if (type[0] == 3) {
                        send(3, data);
                    } else if (type[0] >= 100) {
                        post(room, this, type[0], data);
                    }
                }
            } catch (IOException e) {
                // the user left
            } finally {
                clients.remove(this);
                if (user != null) {
                    toOthers(9, Usermsg.UserOutNotify.newBuilder().setUserid(user.getUserid()).build().toByteArray());
                }
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
