/*
 * Connects a ProtoConnectClient to a local ClassroomServer and turns each listener callback into a
 * word on a blocking queue that the tests read in order. On every open the client sends a type-1
 * register request, and the tests wait for a type-2 message before going on. One test checks that
 * a type-3 heartbeat goes out on its 100 ms delay and comes back several times. The other checks
 * that close is followed by a new connection and registration, while release ends it for good.
 */
package com.tortavo.classnetlib.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import roomusermsg.Roomusermsg;
import standin.classroom.ClassroomServer;

public class ProtoConnectClientTest {
    private final ClassroomServer server = new ClassroomServer(0, new File("stubs/standin/classdata"), "http://127.0.0.1:8089/");
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Set by connect, and tearDown releases it, so every test must call connect first.
     */
    private ProtoConnectClient client;

    /**
     * Declares Exception because the server field's initialiser can throw it.
     */
    public ProtoConnectClientTest() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when the test has already released the client.
        client.release();
        server.stop();
    }

    /** A client that registers on each open and reports its events as words. */
    private void connect(HeartBeatPack heartBeat) {
        // A 100 ms heartbeat delay fits many beats into the ten-second wait.
        client = ProtoConnectBuilder.newBuilder().withIp("127.0.0.1").withPort(server.port())
                .withHeartBeatPack(heartBeat).withHeartHeartBeatDelayTime(100).build();
        client.setOnProtoConnectClientListener(new ProtoConnectClient.OnProtoConnectClientListener() {
            @Override
            public void onConnectOpen() {
                events.add("open");
                // The request is sent from onConnectOpen, so every reconnect registers again.
                Roomusermsg.RoomUserRegisterRq rq = Roomusermsg.RoomUserRegisterRq.newBuilder().setName("tester")
                        .setParam("key|0|1700000000|u1|g1|class7|1").build();
                client.sendData(1, rq.toByteArray(), rq.getSerializedSize());
            }

            @Override
            public void onConnectClose() {
                events.add("close");
            }

            @Override
            public void onMessageReceive(int msgType, byte[] data) {
                events.add("type" + msgType);
            }

            @Override
            public void onError(Exception e) {
                events.add("error");
            }

            @Override
            public IPPort getNewAddress() {
                return null;
            }

            @Override
            public String getName() {
                return "test";
            }
        });
        client.connect();
    }

    private void await(String event) throws InterruptedException {
        // Skips other events until the wanted one arrives, fails on any error seen on the way, and
        // fails after ten seconds with no event.
        for (String e; (e = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            assertFalse("unexpected error", e.equals("error"));
            if (e.equals(event)) return;
        }
        throw new AssertionError("no " + event);
    }

    @Test
    public void theHeartbeatGoesOutOnItsDelayWhileConnected() throws Exception {
        Roomusermsg.RoomHeartBeat beat = Roomusermsg.RoomHeartBeat.newBuilder().setTs(3000).build();
        // The heartbeat is sent as message type 3 with ts 3000.
        connect(new HeartBeatPack(3, beat.toByteArray(), beat.getSerializedSize()));
        await("type2");
        // the stand-in echoes each heartbeat
        await("type3");
        await("type3");
        // Three type-3 messages in a row show the beat repeats rather than going out once.
        await("type3");
    }

    @Test
    public void closeDialsAgainQuietlyAndReleaseStopsForGood() throws Exception {
        connect(null);
        await("type2");

        // After close, the client reports close and then opens and registers again without the
        // test calling connect.
        client.close();
        await("close");
        await("open");
        await("type2");

        client.release();
        await("close");
        // No event within twice the reconnect delay shows release does not dial again.
        assertNull(events.poll(2 * ProtoConnectClient.RECONNECT_DELAY, TimeUnit.MILLISECONDS));
        assertFalse(client.isConnected());
    }
}
