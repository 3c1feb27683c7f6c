/*
 * Runs two BoardProtoConnect clients against a local BoardServer and checks that they join the
 * same class and relay board messages to each other. Each connection's listener is a dynamic proxy
 * that turns every callback into a "method [args]" string on a blocking queue. next() reads that
 * queue, skipping unrelated calls, until the wanted method turns up. tearDown releases both
 * connections before it stops the server.
 */
package com.tortavo.classboardproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortavo.classboardproto.inter.OnBoardProtoMsgListener;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.board.BoardServer;

public class BoardProtoConnectTest {
    private BoardServer server;
    /**
     * Both connections are fields so tearDown can release them. If a test fails before one is
     * created, the release call in tearDown throws a NullPointerException.
     */
    private BoardProtoConnect teacher, student;

    @After
    public void tearDown() throws Exception {
        teacher.release();
        student.release();
        server.stop();
    }

    /** Every listener call of a connection, as "method [args]". */
    private static BoardProtoConnect connect(int port, long userId, String token, final BlockingQueue<String> calls) {
        // Only the user id, its name "u" + id and the token differ between the two clients; ip,
        // port, type, device type and source type are shared.
        BoardProtoConnect connect = BoardProtoConnectBuilder.newBuilder().ip("127.0.0.1").port(port).userId(userId)
                .type(1).name("u" + userId).devType("android").params(token).srcType(1).build();
        connect.setOnBoardProtoMsgListener((OnBoardProtoMsgListener) Proxy.newProxyInstance(
                OnBoardProtoMsgListener.class.getClassLoader(), new Class[]{OnBoardProtoMsgListener.class},
                (proxy, method, args) -> {
                    // Arrays.toString renders the arguments as "[a, b, c]", which is the form the
                    // assertions compare against.
                    calls.add(method.getName() + " " + Arrays.toString(args));
                    // Returning null from the handler is enough because the listener calls record
                    // here expect no return value.
                    return null;
                }));
        connect.connect();
        return connect;
    }

    private static String next(BlockingQueue<String> calls, String method) throws InterruptedException {
        // Each poll waits up to 10 seconds; calls to other methods are dropped, so a later next()
        // for them cannot see them again.
        for (String call; (call = calls.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (call.startsWith(method + " ")) return call;
        }
        throw new AssertionError("no " + method);
    }

    /** Both users register into the class of their token; a shape of one reaches the other. */
    @Test
    public void shapeOfOneUserReachesTheOtherInTheRoom() throws Exception {
        server = new BoardServer(0);
        BlockingQueue<String> teacherCalls = new LinkedBlockingQueue<>(), studentCalls = new LinkedBlockingQueue<>();
        teacher = connect(server.port(), 5, "k|0|1|5|g1|42|1", teacherCalls);
        // The result gives user id 5, then 42, then the token; 42 is the number both tokens share.
        assertEquals("connectResult [5, 42, k|0|1|5|g1|42|1]", next(teacherCalls, "connectResult"));
        student = connect(server.port(), 7, "k|0|1|7|g1|42|1", studentCalls);
        next(studentCalls, "connectResult");
        // The teacher learns of the student joining; only the prefix is compared, so the arguments
        // after the name may vary.
        assertTrue(next(teacherCalls, "userInNotify").startsWith("userInNotify [7, 1, u7"));

        // The shape is sent before the page change, and the student must receive both in that
        // order.
        teacher.drawShape("doc1", "0002", 0, "{\"id\":\"5#1#1#android\"}");
        teacher.showBoardPage("doc1", "0002");
        assertEquals("onDrawShape [doc1, 0002, 0, {\"id\":\"5#1#1#android\"}]", next(studentCalls, "onDrawShape"));
        assertEquals("onShowBoardPage [doc1, 0002]", next(studentCalls, "onShowBoardPage"));
    }
}
