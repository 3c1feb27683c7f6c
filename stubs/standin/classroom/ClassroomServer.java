/*
 * Stand-in for the classroom socket server that com.tortavo.classroomproto.ClassProtoConnect dials
 * (TCP on loopback, the framing of com.tortavo.classnetlib.proto.ProtoConnectClient: its
 * writeFrame/readFrame; payloads are roomusermsg messages). Start it on a port (0 = free), tell
 * the HTTP stand-in with ApiServer.addServer("room", "127.0.0.1", port()).
 *
 * - 1 registration: the room is the token's live id (TokenParse). Answered with 2 {result,
 *   proxyId, describe}; the proxy id stands for the user in the room's messages. If the class
 *   folder has classroom.json {"maxUsers": n, "refuse": [userid, ...], "teacher": the class's
 *   teacher's token user id, "maxOnStage": students on stage at once, "master": the live id of the
 *   dual-teacher master room}, a user on that list gets 403 and one more than n users 900; both are
 *   then closed. A user admitted gets 13 (the room's users) and, a teacher named, 8 for that
 *   teacher if in the room (a big class's screens learn the teacher only so), 12 {its own audio,
 *   video}, 57 {type 2: an ordinary class, but in a dual-teacher room (token live type 5, a master
 *   room named) 1 in the master room and 3 in the others; up: 1 if it publishes} and 34 {title
 *   "Class <room>", begintime: the room's first registration in epoch seconds, endtime ""}; the
 *   others 8. An auxiliary device (srcType ROOM_SOURCE_CAMERA, as MutiRoomServer registers) gets 34
 *   and 12 before its 2, which MutiScreenConfirmActivity shows with the result. Then, for a user
 *   (auxiliary devices are not users): the room's teachers (told as 1) get 55 {userId, userName, enableChat,
 *   userType} for it, and a teacher gets 55 for each user already there; the room gets 51
 *   {totalNumber: its users, studentNumber: those told as students}. Last, the one registering gets
 *   20 {the last position (21) of each user's video in the room}, 19 (the room's last 30) if there
 *   was one, and a teacher 33 {each student's video, audio, chat (27), wbclick (23) and
 *   wbinteracitve (25): chat starts at 1, the others at 0}.
 * - The same account twice: a user registering with srcType ROOM_SOURCE_ALL (the small class's,
 *   the merged class's and the big class's student screens) in a room where its token user already
 *   is so gets the earlier connection 72, whose output is then shut (it leaves as any user; whether
 *   it dials again is the client's business). Not for other srcTypes: the big-class teacher's screen
 *   registers with srcType 1 as a replay's data connections do (several at once, here in the live
 *   room), and auxiliary devices sit beside their user.
 * - A user leaving (7 or the connection closing) makes 9, and a teacher's leave 71 {hostUserid} to
 *   the teacher's auxiliary devices (of the same token user) in the room; a user's leave 54 {userId}
 *   to the room's teachers and 51 to the room.
 * - Users: type 1 of the register request is a teacher, 0 a student, and the room (8, 13) is told
 *   so; but with a teacher named, it is told the teacher's own registration (not its auxiliary
 *   devices) as 1 and the others as 0 (a big class registers every user with type 1). Audio and
 *   video start at 1, but a student's in an interaction room (token live type 2) at 0; 16 (for
 *   its destUserId), 17, 15 and 128 (for their user) set them. A user publishes while its audio or
 *   video is 1 (an auxiliary device also only while its stream is up: 70 {up}). Whenever who
 *   publishes or how changes, and at each registration, every user of the room gets 14: the
 *   others who publish, with their video and audio.
 * - 49 -> 50 {userList: the room's users with userName, enableChat and userType as in 55; lastTs
 *   not set}.
 * - 47 (an auxiliary device takes a source): another device that had that source loses it and
 *   gets 48 {destId: its own id}.
 * - 3 heartbeat: echoed.
 * - Relayed (ids as in proto-schemas): to the user the message names: 16, 23, 24, 25, 27, 28 (and
 *   29 {mgrUserId, studentUserId, code 0} back to the sender), 29; to the room's others as they
 *   are: 36, 52, 53, 62, 63, 64, 73, 83, 88, 96, 107, and what a school's operator console sends
 *   (another program, not rebuilt: a test or a user plays it by registering in the room as a member
 *   and sending), with the screens' answers to it: 35 class over, 60/61 diagnostics, 65/67 the
 *   dual-teacher sync requests and 66/68 their answers, 98/99 top tip, 102/104 product card,
 *   142/144 ad, 150 system message, 122, 123, 125, 126, 127, 129 the big class's hand-up and stage,
 *   272, 275-277, 280 the lucky bag; under the id the others receive: 21 -> 22, 30 -> 19 (and 31 to
 *   the sender), 94 -> 95, 180 -> 181, 77 -> 79 {sender, handup}; to the whole room: 15, 128 and
 *   17 -> 18.
 * - Stage (small class): 74 {dstUserId, doType} with doType 1 invites: with maxOnStage students on
 *   stage in the room the sender gets 81 {limitNum} instead, else it is relayed to dstUserId; any
 *   other doType takes that user off: relayed, 78 {userId} to the room, and its audio and video go
 *   to 0. 75 is relayed to its dstUserId; accept 1 puts the sender on stage: 76 {open 1} to it, and
 *   its audio and video go to 1.
 * - Likes: 41 {userId} -> 42 {userId} to the room, counted for that proxy id; 43 {userId} -> 44
 *   {userId, userCount}.
 * - Dual-teacher rooms: 58 -> 59 {roomId: the master room, token: the asker's token with the master
 *   room's live id} to a user of a dual-teacher room other than the master room, else an empty 59
 *   (master is never set: the screens don't read it). The master room's teacher coming in and
 *   leaving makes 56 {type 1 or 0, userName, userId} to the users of the other dual-teacher rooms,
 *   and a user registering in one while that teacher is in gets 56 {1}. Not covered: the master's
 *   media in the other rooms (52/53 stay in their room), and anything 65/67 would start (they only
 *   come from outside).
 * - Questions: 84 -> 85 {new questionId} to the others (the request has no item count: 4 items);
 *   each 86 adds its answer to the question's counts -> 87 to the room.
 * - Lotteries: 89 -> 91 to the others; 92 -> 93 {1 while places are left, else 0} and, to the
 *   user who started it, 90 {winners so far}; 273 -> 274 {code 200: joined}.
 * - Data (the class folder's data/room.json, data/wb.json, packed by FileUtil.zipMessage, "$SERVER/"
 *   replaced by the HTTP stand-in's base url; an absent file gives an empty array): 600 -> 601;
 *   602 -> 603 (the board messages but the page shapes 1003/1011); 604 -> 605 (the shapes of that
 *   docId and pageId); 606 -> 607 {url of media/<videoId>.mp4, "" if absent}.
 * Nothing is sent but in answer to what a member sends or to a member's coming and going.
 */
package standin.classroom;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavo.classcommonlib.utils.TokenParse;
import com.tortavo.classcommonlib.utils.file.FileUtil;
import com.tortavo.classnetlib.proto.ProtoConnectClient;
import com.tortavo.qxcclasslivepluginsdk.utils.ToolUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import roomusermsg.Roomusermsg.*;

public class ClassroomServer {
    private final ServerSocket server;
    private final File dataDir;
    private final String serverUrl;
    private final List<Member> members = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, long[]> questions = new ConcurrentHashMap<>();
    private final Map<Long, Object[]> lotteries = new ConcurrentHashMap<>();
    private final Map<String, Long> opened = new ConcurrentHashMap<>();
    /** Per room: the last position (21) of each user's video, and the last top row order (30). */
    private final Map<String, Map<Long, WbMediaUserPos>> positions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> topOrders = new ConcurrentHashMap<>();
    /** Likes (41) a user has had, by proxy id. */
    private final Map<Long, Long> likes = new ConcurrentHashMap<>();

    /**
     * dataDir: the class folder; serverUrl: the HTTP stand-in's base url, for "$SERVER/".
     */
    public ClassroomServer(int port, File dataDir, String serverUrl) throws IOException {
        this.dataDir = dataDir;
        this.serverUrl = serverUrl;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Member m = new Member(server.accept());
                    members.add(m);
                    new Thread(m::run, "classroom-standin-member").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "classroom-standin");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Member m : members) m.socket.close();
    }

    private class Member {
        final Socket socket;
        final OutputStream out;
        RoomUserRegisterRq user;
        String room;
        long proxyId;
        /** The user type the room is told. */
        volatile int usertype;
        volatile long audio, video;
        volatile boolean up;
        volatile RoomSourceType source;
        /** Chat (27), whiteboard click (23) and pen (25) as the teacher set them; on stage (75 accepted). */
        volatile long chat = 1, wbclick, wbinteractive;
        volatile boolean onStage;

        Member(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int type, byte[] data) {
            try {
                synchronized (out) {
                    ProtoConnectClient.writeFrame(out, type, data, data.length);
                }
            } catch (IOException e) {
                close();
            }
        }

        void toOthers(int type, byte[] data) {
            for (Member m : members) {
                if (m != this && room.equals(m.room)) m.send(type, data);
            }
        }

        void toRoom(int type, byte[] data) {
            send(type, data);
            toOthers(type, data);
        }

        void toUser(long proxyId, int type, byte[] data) {
            for (Member m : members) {
                if (m.proxyId == proxyId && room.equals(m.room)) m.send(type, data);
            }
        }

        boolean aux() {
            return user.getSrcType() == RoomSourceType.ROOM_SOURCE_CAMERA;
        }

        boolean teacher() {
            return usertype == 1 && !aux();
        }

        /** In a dual-teacher room (token live type 5) other than the master room. */
        boolean follows(String master) {
            return master != null && room != null && !master.equals(room)
                    && "5".equals(TokenParse.getValueByToken(user.getParam(), TokenParse.KEY_LIVETYPE));
        }

        byte[] userIn() {
            return LiveClassUserInNotify.newBuilder().setUserId(proxyId).setUserName(user.getName()).setEnableChat(chat)
                    .setUserType(usertype).build().toByteArray();
        }

        /** Sends the room 51: its users and students (auxiliary devices are not users). */
        void counts() {
            long total = 0, students = 0;
            for (Member m : members) {
                if (room.equals(m.room) && !m.aux()) {
                    total++;
                    if (m.usertype == 0) students++;
                }
            }
            byte[] number = UserNumberBC.newBuilder().setTotalNumber(total).setStudentNumber(students).build().toByteArray();
            for (Member m : members) {
                if (room.equals(m.room)) m.send(51, number);
            }
        }

        /** Tells the dual-teacher rooms' users (56) that the master room's teacher came in (1) or left (0). */
        void masterInOut(int type) {
            byte[] inOut = MasterTeacherInOut.newBuilder().setType(type).setUserName(user.getName()).setUserId(proxyId).build().toByteArray();
            for (Member m : members) {
                if (m.follows(room)) m.send(56, inOut);
            }
        }

        boolean publishes() {
            return (audio == 1 || video == 1) && (up || !aux());
        }

        /** Sends each user of the room 14: the others who publish, with their video and audio. */
        void watchLists() {
            for (Member to : members) {
                if (!room.equals(to.room)) continue;
                RoomMediaSubUserNotify.Builder list = RoomMediaSubUserNotify.newBuilder();
                for (Member m : members) {
                    if (m != to && room.equals(m.room) && m.publishes()) {
                        list.addMediauserlist(RoomMediaSubUserNotify.UserMediaInfo.newBuilder().setUserid(m.proxyId).setVideo(m.video).setAudio(m.audio));
                    }
                }
                to.send(14, list.build().toByteArray());
            }
        }

        /** Sets a user's audio and video; a change is told to the room in the watch lists. */
        void media(long userId, long audio, long video) {
            for (Member m : members) {
                if (m.proxyId == userId && room.equals(m.room) && (m.audio != audio || m.video != video)) {
                    m.audio = audio;
                    m.video = video;
                    watchLists();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                int[] type = new int[1];
                while (true) {
                    byte[] data = ProtoConnectClient.readFrame(in, type);
                    if (type[0] == 1) {
                        register(RoomUserRegisterRq.parseFrom(data));
                    } else if (room != null) {
                        handle(type[0], data);
                    }
                }
            } catch (IOException e) {
                // the user left
            } finally {
                if (members.remove(this) && room != null) {
                    toOthers(9, RoomUserOutNotify.newBuilder().setUserid(proxyId).build().toByteArray());
                    for (Member m : members) {
                        if (user.getType() == 1 && !aux() && room.equals(m.room) && m.aux()
                                && String.valueOf(TokenParse.getUserId(user.getParam())).equals(TokenParse.getUserId(m.user.getParam()))) {
                            m.send(71, SourceHostUserOutNotify.newBuilder().setHostUserid(proxyId).build().toByteArray());
                        }
                    }
                    if (publishes()) watchLists();
                    if (!aux()) {
                        for (Member m : members) {
                            if (room.equals(m.room) && m.teacher()) m.send(54, LiveClassUserOutNotify.newBuilder().setUserId(proxyId).build().toByteArray());
                        }
                        counts();
                        if (teacher() && room.equals(config().getString("master"))) masterInOut(0);
                    }
                }
                close();
            }
        }

        void register(RoomUserRegisterRq rq) throws IOException {
            String liveId = TokenParse.getLiveId(rq.getParam());
            JSONObject config = config();
            long count = members.stream().filter(m -> String.valueOf(liveId).equals(m.room)).count();
            long result = config.containsKey("refuse") && config.getJSONArray("refuse").toJavaList(Long.class).contains(rq.getUserid()) ? 403
                    : config.containsKey("maxUsers") && count >= config.getLongValue("maxUsers") ? 900 : 0;
            proxyId = result == 0 ? ids.incrementAndGet() : 0;
            user = rq;
            audio = video = rq.getType() == 0 && String.valueOf(ToolUtils.LIVE_TYPE_INTERACTION)
                    .equals(TokenParse.getValueByToken(rq.getParam(), TokenParse.KEY_LIVETYPE)) ? 0 : 1;
            byte[] own = RoomUserAudioVideoNotify.newBuilder().setAudio(audio).setVideo(video).build().toByteArray();
            byte[] info = RoomInfoNotify.newBuilder().setTitle("Class " + liveId).setEndtime("")
                    .setBegintime(String.valueOf(opened.computeIfAbsent(String.valueOf(liveId), k -> System.currentTimeMillis() / 1000))).build().toByteArray();
            if (result == 0 && aux()) {
                send(34, info);
                send(12, own);
            }
            send(2, RoomUserRegisterRs.newBuilder().setResult(result).setProxyId(proxyId)
                    .setDescribe(result == 403 ? "no permission" : result == 900 ? "room full" : "ok").build().toByteArray());
            if (result != 0) {
                throw new IOException("refused");
            }
            for (Member m : members) {
                if (rq.getSrcType() == RoomSourceType.ROOM_SOURCE_ALL && m != this && String.valueOf(liveId).equals(m.room)
                        && m.user.getSrcType() == RoomSourceType.ROOM_SOURCE_ALL && String.valueOf(TokenParse.getUserId(rq.getParam())).equals(TokenParse.getUserId(m.user.getParam()))) {
                    // the same account registered again: the earlier connection is told, and let go
                    m.send(72, new byte[0]);
                    try {
                        m.socket.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                }
            }
            String teacher = config.getString("teacher");
            usertype = teacher == null ? (int) rq.getType() : !aux() && teacher.equals(TokenParse.getUserId(rq.getParam())) ? 1 : 0;
            room = String.valueOf(liveId);
            toOthers(8, RoomUserInNotify.newBuilder().setUserid(proxyId).setUsertype(usertype)
                    .setUsername(rq.getName()).build().toByteArray());
            RoomUserListNotify.Builder list = RoomUserListNotify.newBuilder();
            for (Member m : members) {
                if (room.equals(m.room)) {
                    list.addUserlist(RoomUserListNotify.UserDetailInfo.newBuilder().setUserid(m.proxyId)
                            .setUsertype(m.usertype).setUsername(m.user.getName()).setDev(m.user.getDevType()));
                }
            }
            send(13, list.build().toByteArray());
            for (Member m : members) {
                if (teacher != null && m != this && room.equals(m.room) && m.usertype == 1) {
                    send(8, RoomUserInNotify.newBuilder().setUserid(m.proxyId).setUsertype(1).setUsername(m.user.getName()).build().toByteArray());
                }
            }
            if (!aux()) {
                send(12, own);
                send(34, info);
            }
            String master = config.getString("master");
            boolean dual = master != null && "5".equals(TokenParse.getValueByToken(rq.getParam(), TokenParse.KEY_LIVETYPE));
            send(57, ClassTypeAndUpMediaNotify.newBuilder().setType(!dual ? 2 : master.equals(room) ? 1 : 3).setUp(publishes() ? 1 : 0).build().toByteArray());
            watchLists();
            if (!aux()) {
                for (Member m : members) {
                    if (m != this && room.equals(m.room) && !m.aux()) {
                        if (m.teacher()) m.send(55, userIn());
                        if (teacher()) send(55, m.userIn());
                    }
                }
                counts();
            }
            send(20, WbPosMediaUserInfoAll.newBuilder().addAllUserPos(positions.computeIfAbsent(room, k -> new ConcurrentHashMap<>()).values()).build().toByteArray());
            if (topOrders.containsKey(room)) send(19, topOrders.get(room));
            if (teacher()) {
                UserStatusNotify.Builder states = UserStatusNotify.newBuilder();
                for (Member m : members) {
                    if (room.equals(m.room) && !m.aux() && m.usertype == 0) {
                        states.addStatus(UserStatusNotify.UserStatus.newBuilder().setUserId(m.proxyId).setVideo((int) m.video).setAudio((int) m.audio)
                                .setChat((int) m.chat).setWbclick((int) m.wbclick).setWbinteracitve((int) m.wbinteractive));
                    }
                }
                send(33, states.build().toByteArray());
            }
            if (teacher() && room.equals(master)) {
                masterInOut(1);
            }
            for (Member m : members) {
                if (follows(master) && m.teacher() && master.equals(m.room)) {
                    send(56, MasterTeacherInOut.newBuilder().setType(1).setUserName(m.user.getName()).setUserId(m.proxyId).build().toByteArray());
                }
            }
        }

        /** The member of this room with that proxy id, or null. */
        Member member(long proxyId) {
            for (Member m : members) {
                if (m.proxyId == proxyId && room.equals(m.room)) return m;
            }
            return null;
        }

        void handle(int type, byte[] data) throws IOException {
            switch (type) {
                case 3:
                    send(3, data);
                    break;
                case 7:
                    close();
                    break;
                case 16:
                    RoomUserMediaMgrRq rq = RoomUserMediaMgrRq.parseFrom(data);
                    toUser(rq.getDestUserId(), type, data);
                    media(rq.getDestUserId(), rq.getAudio(), rq.getVideo());
                    break;
                case 23:
                    WbNotifyUserClickRq click = WbNotifyUserClickRq.parseFrom(data);
                    toUser(click.getStudentUserId(), type, data);
                    if (member(click.getStudentUserId()) != null) member(click.getStudentUserId()).wbclick = click.getEnable();
                    break;
                case 24:
                    toUser(WbNotifyUserClickRs.parseFrom(data).getTeacherUserId(), type, data);
                    break;
                case 25:
                    WbNotifyUserInteractiveRq pen = WbNotifyUserInteractiveRq.parseFrom(data);
                    toUser(pen.getStudentUserId(), type, data);
                    if (member(pen.getStudentUserId()) != null) member(pen.getStudentUserId()).wbinteractive = pen.getEnable();
                    break;
                case 27:
                    UserChatMgr chatMgr = UserChatMgr.parseFrom(data);
                    toUser(chatMgr.getStudentUserId(), type, data);
                    if (member(chatMgr.getStudentUserId()) != null) member(chatMgr.getStudentUserId()).chat = chatMgr.getChatStatus();
                    break;
                case 28:
                    KickoutUserRq kick = KickoutUserRq.parseFrom(data);
                    toUser(kick.getStudentUserId(), type, data);
                    send(29, KickoutUserRs.newBuilder().setMgrUserId(kick.getMgrUserId()).setStudentUserId(kick.getStudentUserId()).build().toByteArray());
                    break;
                case 29:
                    toUser(KickoutUserRs.parseFrom(data).getMgrUserId(), type, data);
                    break;
                case 74:
                    TeacherInviteUserRq invite = TeacherInviteUserRq.parseFrom(data);
                    Integer limit = config().getInteger("maxOnStage");
                    if (invite.getDoType() == 1 && limit != null && members.stream().filter(m -> room.equals(m.room) && m.onStage).count() >= limit) {
                        send(81, UserInviteLimitNotify.newBuilder().setLimitNum(limit).build().toByteArray());
                        break;
                    }
                    toUser(invite.getDstUserId(), type, data);
                    if (invite.getDoType() != 1) {
                        if (member(invite.getDstUserId()) != null) member(invite.getDstUserId()).onStage = false;
                        toRoom(78, UserStopMediaBC.newBuilder().setUserId(invite.getDstUserId()).build().toByteArray());
                        media(invite.getDstUserId(), 0, 0);
                    }
                    break;
                case 75:
                    TeacherInviteUserRs answer = TeacherInviteUserRs.parseFrom(data);
                    onStage |= answer.getAccept() == 1;
                    toUser(answer.getDstUserId(), type, data);
                    if (answer.getAccept() == 1) {
                        send(76, NotifyUserOpenMedia.newBuilder().setOpen(1).build().toByteArray());
                        media(proxyId, 1, 1);
                    }
                    break;
                case 41:
                    long liked = SendLikeToUserRq.parseFrom(data).getUserId();
                    likes.merge(liked, 1L, Long::sum);
                    toRoom(42, SendLikeToUserBC.newBuilder().setUserId(liked).build().toByteArray());
                    break;
                case 43:
                    long of = UserLikeInfoRq.parseFrom(data).getUserId();
                    send(44, UserLikeInfoRs.newBuilder().setUserId(of).setUserCount(likes.getOrDefault(of, 0L)).build().toByteArray());
                    break;
                case 49:
                    UserListRs.Builder users = UserListRs.newBuilder();
                    for (Member m : members) {
                        if (room.equals(m.room) && !m.aux()) {
                            users.addUserList(UserListRs.UserItemInfo.newBuilder().setUserId(m.proxyId).setUserName(m.user.getName())
                                    .setEnableChat(m.chat).setUserType(m.usertype));
                        }
                    }
                    send(50, users.build().toByteArray());
                    break;
                case 58:
                    // the master room (classroom.json "master") for a dual-teacher room, with this user's token for it
                    String master = config().getString("master");
                    MasterTokenRs.Builder masterToken = MasterTokenRs.newBuilder();
                    if (follows(master)) {
                        String[] token = user.getParam().split("\\|", -1);
                        token[TokenParse.KEY_LIVEID] = master;
                        masterToken.setRoomId(master).setToken(String.join("|", token));
                    }
                    send(59, masterToken.build().toByteArray());
                    break;
                case 36: case 52: case 53: case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 73: case 83: case 88: case 96: case 107:
                case 35: case 60: case 61: case 98: case 99: case 102: case 104: case 122: case 123: case 125: case 126:
                case 127: case 129: case 142: case 144: case 150: case 272: case 275: case 276: case 277: case 280:
                    toOthers(type, data);
                    break;
                case 21:
                    WbMediaUserPos pos = WbPosMediaUserRq.parseFrom(data).getUserPos();
                    positions.computeIfAbsent(room, k -> new ConcurrentHashMap<>()).put(pos.getUserId(), pos);
                    toOthers(22, WbPosMediaUserBC.newBuilder().setUserPos(pos).build().toByteArray());
                    break;
                case 30:
                    // MgrTopPosMediaUserIndexRq and TopPosMediaUserIndex have the same fields.
                    topOrders.put(room, data);
                    toOthers(19, data);
                    send(31, MgrTopPosMediaUserIndexRs.newBuilder().setCode(0).build().toByteArray());
                    break;
                case 94:
                    toOthers(95, GraffitiBC.newBuilder().setExVal(GraffitiRq.parseFrom(data).getExVal()).build().toByteArray());
                    break;
                case 180:
                    toOthers(181, LiveEndStatus.newBuilder().setStatus(1).build().toByteArray());
                    break;
                case 77:
                    toOthers(79, UserHandUpBC.newBuilder().setUserId(proxyId).setHandup(UserHandUpRq.parseFrom(data).getHandup()).build().toByteArray());
                    break;
                case 15:
                case 128:
                    UserMediaStatusSet set = UserMediaStatusSet.parseFrom(data);
                    toRoom(18, RoomUserMediaMgrBC.newBuilder().setUserId(set.getUserid()).setAudio(set.getAudio()).setVideo(set.getVideo()).build().toByteArray());
                    media(set.getUserid(), set.getAudio(), set.getVideo());
                    break;
                case 17:
                    // RoomUserMediaMgrRs and RoomUserMediaMgrBC have the same fields.
                    toRoom(18, data);
                    RoomUserMediaMgrRs rs = RoomUserMediaMgrRs.parseFrom(data);
                    media(rs.getUserId(), rs.getAudio(), rs.getVideo());
                    break;
                case 70:
                    up = SourceMediaUpNotify.parseFrom(data).getUp() == 1;
                    watchLists();
                    break;
                case 47:
                    RoomSourceType taken = UserSetSourceType.parseFrom(data).getSrcType();
                    for (Member m : members) {
                        if (m != this && room.equals(m.room) && m.source == taken) {
                            m.source = null;
                            m.send(48, UserStopAuthorize.newBuilder().setDestId(m.proxyId).build().toByteArray());
                        }
                    }
                    source = taken;
                    break;
                case 84:
                    long questionId = ids.incrementAndGet();
                    questions.put(questionId, new long[4]);
                    toOthers(85, QuestionNotify.newBuilder().setQuestionId(questionId).setMsgType(TeacherQuestionRq.parseFrom(data).getMsgType())
                            .setItemNum(4).build().toByteArray());
                    break;
                case 86:
                    questionResult(QuestionResult.parseFrom(data));
                    break;
                case 89:
                    LotteryMessageRq lottery = LotteryMessageRq.parseFrom(data);
                    lotteries.put(lottery.getLotteryId(), new Object[]{this, lottery.getUserCount(), LotteryMessageNotify.newBuilder()
                            .setLotteryId(lottery.getLotteryId()).setUserCount(lottery.getUserCount())});
                    toOthers(91, LotteryNotifyBC.newBuilder().setLotteryId(lottery.getLotteryId()).setExVale(lottery.getUserCount()).build().toByteArray());
                    break;
                case 92:
                    lotteryResult(LotteryResultRq.parseFrom(data).getLotteryId());
                    break;
                case 273:
                    send(274, UserLotteryFudaiOpenRs.newBuilder().setLotteryId(UserLotteryFudaiOpenRq.parseFrom(data).getLotteryId()).setCode(200).build().toByteArray());
                    break;
                case 600:
                    send(601, RoomInitDataRs.newBuilder().setRoomData(FileUtil.zipMessage(data("room", null, null).toJSONString())).build().toByteArray());
                    break;
                case 602:
                    send(603, WbInitDataRs.newBuilder().setWbData(FileUtil.zipMessage(data("wb", null, null).toJSONString())).build().toByteArray());
                    break;
                case 604:
                    WbPageDataRq page = WbPageDataRq.parseFrom(data);
                    send(605, WbPageDataRs.newBuilder().setWbData(FileUtil.zipMessage(data("wb", page.getDocId(), page.getPageNum()).toJSONString())).build().toByteArray());
                    break;
                case 606:
                    String videoId = MediaUrlRq.parseFrom(data).getVideoId();
                    File media = new File(new File(dataDir, "media"), new File(videoId).getName() + ".mp4");
                    send(607, MediaUrlRs.newBuilder().setVideoId(videoId).setUrl(media.isFile() ? serverUrl + "media/" + media.getName() : "").build().toByteArray());
                    break;
                default:
                    break;
            }
        }

        void questionResult(QuestionResult result) {
            long[] counts = questions.get(result.getQuestionId());
            if (counts == null) return;
            QuestionResultSync.Builder sync = QuestionResultSync.newBuilder().setQuestionId(result.getQuestionId()).setMsgType(result.getMsgType());
            synchronized (counts) {
                for (int i = 0; i < counts.length - 1 && i < result.getAnswerMultipleCount(); i++) {
                    counts[i] += result.getAnswerMultiple(i);
                }
                counts[counts.length - 1]++;
                // counts: the items' choices, then (last slot) the number of answers
                long answers = counts[counts.length - 1];
                for (int i = 0; i < counts.length - 1; i++) {
                    sync.addAnswerCount(QuestionResultSync.ResultItem.newBuilder().setQuestionIndex(i).setQuestionCount(counts[i])
                            .setSelectPercent(counts[i] * 100 / answers + "%"));
                }
                sync.setRightPercent("0%").setTotalResult(String.valueOf(answers));
            }
            toRoom(87, sync.build().toByteArray());
        }

        void lotteryResult(long lotteryId) {
            Object[] lottery = lotteries.get(lotteryId);
            if (lottery == null) {
                send(93, LotteryResultRs.newBuilder().setResult(0).build().toByteArray());
                return;
            }
            LotteryMessageNotify.Builder winners = (LotteryMessageNotify.Builder) lottery[2];
            synchronized (winners) {
                boolean won = winners.getUsersCount() < (Long) lottery[1];
                if (won) {
                    winners.addUsers(LotteryMessageNotify.LotteryUsers.newBuilder().setUserId(proxyId).setUserName(user.getName()));
                    ((Member) lottery[0]).send(90, winners.build().toByteArray());
                }
                send(93, LotteryResultRs.newBuilder().setResult(won ? 1 : 0).build().toByteArray());
            }
        }
    }

    /**
     * The messages of data/<name>.json; for a docId, only that page's shapes, else for "wb" all
     * but the page shapes.
     */
    private JSONArray data(String name, String docId, String pageId) {
        JSONArray all = json(new File(new File(dataDir, "data"), name + ".json"), new JSONArray());
        if (!"wb".equals(name)) return all;
        JSONArray part = new JSONArray();
        for (int i = 0; i < all.size(); i++) {
            JSONObject m = all.getJSONObject(i);
            boolean shape = "1003".equals(m.getString("msgtype")) || "1011".equals(m.getString("msgtype"));
            JSONObject d = m.getJSONObject("data");
            if (docId == null ? !shape : shape && d != null && docId.equals(d.getString("docId")) && String.valueOf(pageId).equals(d.getString("pageId"))) {
                part.add(m);
            }
        }
        return part;
    }

    private JSONObject config() {
        return json(new File(dataDir, "classroom.json"), new JSONObject());
    }

    private <T> T json(File file, T absent) {
        try {
            return (T) JSON.parse(new String(Files.readAllBytes(file.toPath()), "UTF-8").replace("$SERVER/", String.valueOf(serverUrl)));
        } catch (IOException e) {
            return absent;
        }
    }
}
