/*
 * Opens one board socket through ProtoConnectClient and gives back both the registration and the
 * heartbeat it was built with. Outbound room messages go through a single-thread executor, so they
 * leave in call order and off the caller's thread. Inbound frames arrive on onMessageReceive,
 * which decodes them by type and calls the listener. Set the listener before connect(): frames
 * that arrive while it is null are logged and dropped, and getNewAddress then returns null.
 * release() closes the client and stops the executor, and sends made after it return quietly.
 */
package com.tortavo.classboardproto;

import com.google.protobuf.MessageLite;
import com.tortavo.classboardproto.inter.OnBoardProtoMsgListener;
import com.tortavo.classnetlib.Log;
import com.tortavo.classnetlib.proto.HeartBeatPack;
import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classnetlib.proto.ProtoConnectBuilder;
import com.tortavo.classnetlib.proto.ProtoConnectClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roommsg.Room;
import usermsg1.Usermsg;

/**
 * 白板连接: the board socket, framed like the classroom connection (ClassProtoConnect). On every
 * open it registers (type 1); inbound frames are decoded through MSGFactory and handed to the
 * OnBoardProtoMsgListener; the message type ids are those of the table in room.proto. Room
 * messages carry their values in the listener's order, each field under the listener's name (but
 * DrawBoardShape, whose (pageId, shapeId) the board view reads as the replay data has them: (docId,
 * pageId)).
 */
public class BoardProtoConnect implements ProtoConnectClient.OnProtoConnectClientListener {
    /**
     * Built once in the constructor and sent again as type 1 on every onConnectOpen, so each
     * reconnect registers with the same user, type, name and params.
     */
    private final Usermsg.UserRegisterRq userRegisterRq;
    private final ProtoConnectClient protoConnectClient;
    /**
     * One worker thread, so sends run in the order they were called, and serialization happens on
     * that thread rather than the caller's.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private OnBoardProtoMsgListener onBoardProtoMsgListener;

    /**
     * Any argument may be null, 0 or false; a null one is left out of the registration.
     */
    public BoardProtoConnect(String ip, int port, long userId, int type, String name, String devType, String params,
                             Usermsg.SourceType srcType, boolean slave) {
        // Protobuf setters throw NullPointerException on null, so each nullable argument is set
        // only when present; an unset field keeps its protobuf default.
        Usermsg.UserRegisterRq.Builder rq = Usermsg.UserRegisterRq.newBuilder().setUserid(userId).setType(type).setSlave(slave);
        if (params != null) rq.setParam(params);
        if (name != null) rq.setName(name);
        if (devType != null) rq.setDevType(devType);
        if (srcType != null) rq.setSrcType(srcType);
        userRegisterRq = rq.build();
        // The heartbeat carries only the user id and is serialized once here, so every beat of
        // this connection sends the same bytes.
        Usermsg.HeartBeat heartBeat = Usermsg.HeartBeat.newBuilder().setUserId(userId).build();
        // The heartbeat goes out as type 3, the same type that case 3 of onMessageReceive decodes
        // as a HeartBeat.
        protoConnectClient = ProtoConnectBuilder.newBuilder().withIp(ip).withPort(port)
                .withHeartBeatPack(new HeartBeatPack(3, heartBeat.toByteArray(), heartBeat.getSerializedSize()))
                .withHeartHeartBeatDelayTime(10000L)
                .build();
        // This object receives the client's open, close, error, address and message callbacks.
        protoConnectClient.setOnProtoConnectClientListener(this);
    }

    /**
     * Messages that arrive while the listener is null are dropped, not queued.
     */
    public void setOnBoardProtoMsgListener(OnBoardProtoMsgListener onBoardProtoMsgListener) {
        this.onBoardProtoMsgListener = onBoardProtoMsgListener;
    }

    public void connect() {
        protoConnectClient.connect();
    }

    public void release() {
        // The client is released first, then the executor is shut down; send checks isShutdown, so
        // later calls return instead of being rejected by the executor.
        protoConnectClient.release();
        executorService.shutdown();
    }

    /** 发送图形: one shape event of the page (type 100, relayed to the others of the room). */
    public void drawShape(String docId, String pageId, int shapeType, String shapeJson) {
        // Case 100 of onMessageReceive reads these two fields back in the same positions, so a
        // received shape's docId and pageId come out as they were sent.
        send(100, Room.DrawBoardShape.newBuilder().setPageId(docId).setShapeId(pageId).setShapeType(shapeType).setStr(shapeJson).build());
    }

    /** 翻页: the page now shown (type 102). */
    public void showBoardPage(String docId, String pageId) {
        send(102, Room.ShowBoardPage.newBuilder().setDocId(docId).setPageId(pageId).build());
    }

    private void send(final int msgType, final MessageLite message) {
        // After release() the executor is shut down, so the message is discarded silently.
        if (executorService.isShutdown()) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The built message is immutable, so it can be serialized later on the worker
                // thread.
                protoConnectClient.sendData(msgType, message.toByteArray(), message.getSerializedSize());
            }
        });
    }

    @Override
    public void onConnectOpen() {
        // Sent directly on the client's callback thread rather than through the executor; the
        // server's answer comes back as type 2 and reaches connectResult.
        protoConnectClient.sendData(1, userRegisterRq.toByteArray(), userRegisterRq.getSerializedSize());
    }

    /**
     * Closing is not passed on to the board listener.
     */
    @Override
    public void onConnectClose() {
    }

    @Override
    public void onError(Exception e) {
        // Errors are forwarded only while a listener is set; otherwise they are lost.
        if (onBoardProtoMsgListener != null) {
            onBoardProtoMsgListener.onError(e);
        }
    }

    @Override
    public IPPort getNewAddress() {
        // The listener picks the address to try next; with no listener this returns null.
        return onBoardProtoMsgListener != null ? onBoardProtoMsgListener.onGetNewAddress() : null;
    }

    @Override
    public String getName() {
        // The fixed name this connection reports to ProtoConnectClient.
        return "board";
    }

    /**
     * Types without a listener call (124-128) and undecodable payloads are dropped.
     */
    @Override
    public void onMessageReceive(int msgType, byte[] data) {
        // The listener is read once into a local, so clearing it during dispatch cannot change
        // which listener this frame reaches.
        OnBoardProtoMsgListener l = onBoardProtoMsgListener;
        // Logged before the null check, so every type is logged, including frames that are then
        // dropped.
        Log.log("board msgType = " + msgType);
        if (l == null) {
            return;
        }
        switch (msgType) {
            case 2: {
                // The reply to the type 1 registration sent in onConnectOpen.
                Usermsg.UserRegisterRs m = MSGFactory.getUserRegisterRsBytes(data);
                if (m != null) l.connectResult(m.getUserId(), m.getRoomId(), m.getToken());
                break;
            }
            case 3: {
                // Type 3 is also the type of the outgoing heartbeat pack.
                Usermsg.HeartBeat m = MSGFactory.getHeartBeatBytes(data);
                if (m != null) l.heartBeat(m.getUserId());
                break;
            }
            case 5: {
                Usermsg.SoureOpRs m = MSGFactory.getSoureOpRsBytes(data);
                if (m != null) l.soureOpRs(m.getResult());
                break;
            }
            case 8: {
                Usermsg.UserInNotify m = MSGFactory.getUserInNotifyBytes(data);
                if (m != null) l.userInNotify(m.getUserid(), m.getUsertype(), m.getUsername());
                break;
            }
            case 9: {
                Usermsg.UserOutNotify m = MSGFactory.getUserOutNotifyBytes(data);
                if (m != null) l.userOutNotify(m.getUserid());
                break;
            }
            case 11: {
                Usermsg.SlaveCountRs m = MSGFactory.getSlaveCountRsBytes(data);
                if (m != null) l.slaveCountRs(m.getCount());
                break;
            }
            case 100: {
                Room.DrawBoardShape m = MSGFactory.getDrawBoardShap(data);
                // The shape JSON (getStr) is passed through undecoded; the receiver parses it
                // according to shapeType.
                if (m != null) l.onDrawShape(m.getPageId(), m.getShapeId(), m.getShapeType(), m.getStr());
                break;
            }
            case 101: {
                Room.AddBoard m = MSGFactory.getAddBoard(data);
                if (m != null) l.onAddBoard(m.getPageId(), m.getShapeType());
                break;
            }
            case 102: {
                Room.ShowBoardPage m = MSGFactory.getShowPage(data);
                if (m != null) l.onShowBoardPage(m.getDocId(), m.getPageId());
                break;
            }
            case 103: {
                Room.PageShapesRs m = MSGFactory.getPageShapesRs(data);
                // getShapes is one string holding the page's shapes, parsed by the listener.
                if (m != null) l.onPageShapesRs(m.getDocId(), m.getPageId(), m.getShapes());
                break;
            }
            case 104: {
                Room.AddWBPageBC m = MSGFactory.getAddWBPageBC(data);
                if (m != null) l.onAddWBPageBC(m.getPageId());
                break;
            }
            case 105: {
                Room.AddWBPageRs m = MSGFactory.getAddWBPageRs(data);
                if (m != null) l.wbPageAddRs(m.getPageId(), m.getUserId());
                break;
            }
            case 106: {
                Room.PageClearRs m = MSGFactory.getPageClearRs(data);
                if (m != null) l.onPageClearRs(m.getDocId(), m.getPageId(), m.getType());
                break;
            }
            case 107: {
                Room.PageClearBC m = MSGFactory.getPageClearBC(data);
                if (m != null) l.onPageClearBC(m.getDocId(), m.getPageId());
                break;
            }
            case 108: {
                Room.PageToXRs m = MSGFactory.getPageToXRs(data);
                if (m != null) l.onPageToXRs(m.getDocId(), m.getPageId(), m.getType());
                break;
            }
            case 109: {
                Room.PageToXBC m = MSGFactory.getPageToXBC(data);
                if (m != null) l.onPageToXBC(m.getClsDocID(), m.getDocType(), m.getDocName());
                break;
            }
            case 110: {
                Room.AddDoc m = MSGFactory.getAddDoc(data);
                // All eight document fields go through as strings; the listener works out page
                // sizes and count from docWidth and docHeight.
                if (m != null) l.addDoc(m.getClsDocID(), m.getDocType(), m.getDocName(), m.getDocUrl(), m.getDocImg(),
                        m.getDocTag(), m.getDocWidth(), m.getDocHeight());
                break;
            }
            case 111: {
                Room.DelDoc m = MSGFactory.getDelDoc(data);
                if (m != null) l.delDoc(m.getClsDocID());
                break;
            }
            case 112: {
                Room.DocShowBC m = MSGFactory.getDocShowBC(data);
                // Eight values in the listener's parameter order; 114 below forwards the same
                // eight for full screen.
                if (m != null) l.docShowBC(m.getDocId(), m.getPageId(), m.getWhiteboardWidth(), m.getWhiteboardHeight(),
                        m.getDocWidth(), m.getDocHeight(), m.getScrollY(), m.getMove());
                break;
            }
            case 113: {
                Room.DocShowRs m = MSGFactory.getDocShowRs(data);
                if (m != null) l.docShowRs(m.getDocId(), m.getUserId());
                break;
            }
            case 114: {
                Room.DocFullScreenBC m = MSGFactory.getDocFullScreenBC(data);
                if (m != null) l.docFullScreenBC(m.getDocId(), m.getPageId(), m.getWhiteboardWidth(), m.getWhiteboardHeight(),
                        m.getDocWidth(), m.getDocHeight(), m.getScrollY(), m.getMove());
                break;
            }
            case 115: {
                Room.DocFullScreenRs m = MSGFactory.getDocFullScreenRs(data);
                if (m != null) l.docFullScreenRs(m.getDocId(), m.getUserId());
                break;
            }
            case 116: {
                Room.DocMove m = MSGFactory.getDocMove(data);
                if (m != null) l.docMove(m.getDocId(), m.getOffsetX(), m.getOffsetY(), m.getChangeW(), m.getChangeH());
                break;
            }
            case 117: {
                Room.DocsShowList m = MSGFactory.getDocsShowList(data);
                // The repeated field goes to the listener as the message's list.
                if (m != null) l.docsShowList(m.getDocShowListList());
                break;
            }
            case 118: {
                Room.StaticDocScrollPage m = MSGFactory.getStaticDocScrollPage(data);
                if (m != null) l.staticDocScrollPage(m.getDocId(), m.getScrollY());
                break;
            }
            case 119: {
                Room.MiniWindowShowTop m = MSGFactory.getMiniWindowShowTop(data);
                if (m != null) l.miniWindowShowTop(m.getDocId());
                break;
            }
            case 120: {
                Room.PPTClickNotify m = MSGFactory.getPPTClickNotify(data);
                if (m != null) l.pptClickNotify(m.getDocId(), m.getPageId(), m.getX(), m.getY());
                break;
            }
            case 121: {
                Room.CurTabWindowDoc m = MSGFactory.getCurTabWindowDoc(data);
                if (m != null) l.curTabWindowDoc(m.getDocId());
                break;
            }
            case 122: {
                Room.WbBackgroundSet m = MSGFactory.getWbBackgroundSet(data);
                // Only the page id and the image string are forwarded.
                if (m != null) l.wbBackgroudSet(m.getPageId(), m.getWbImage());
                break;
            }
            case 123: {
                Room.PPTPlayStep m = MSGFactory.getPPTPlayStep(data);
                // The steps string and the isShow flag go to the listener unchanged.
                if (m != null) l.webPlayStep(m.getDocId(), m.getPageId(), m.getSteps(), m.getIsShow());
                break;
            }
            // Any other type, including unknown ones, falls through without a call.
            default:
                break;
        }
    }
}
