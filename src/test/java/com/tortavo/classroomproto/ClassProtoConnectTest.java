/*
 * Drives ClassProtoConnect clients against ClassroomServer instances on loopback and checks the
 * registration answer, the announcement of a joining user and registration again after the server
 * drops. Each test builds clients through join, which routes every listener callback except
 * onGetNewAddress into a per-client BlockingQueue of Call records. next then drains that queue
 * until a callback of the wanted name arrives. Every server and client made in a test is kept in a
 * list, so tearDown releases every client and then stops every server.
 */
package com.tortavo.classroomproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tortavo.classnetlib.proto.IPPort;
import com.tortavo.classroomproto.inter.OnClassProtoMsgListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.classroom.ClassroomServer;

/**
 * ClassProtoConnect against the classroom stand-in on loopback.
 */
public class ClassProtoConnectTest {
    private static final File CLASS_DATA = new File("stubs/standin/classdata");
    private static final String SERVER = "http://127.0.0.1:8089/";

    /**
     * Every server and client started in a test, so tearDown can shut them all down even when an
     * assertion fails midway.
     */
    private final List<ClassroomServer> servers = new ArrayList<>();
    private final List<ClassProtoConnect> connects = new ArrayList<>();
    private ClassroomServer server;

    /** One listener callback: its name and arguments. */
    private static class Call {
        final String name;
        final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @After
    public void tearDown() throws Exception {
        for (ClassProtoConnect c : connects) c.release();
        for (ClassroomServer s : servers) s.stop();
    }

    private ClassroomServer start() throws Exception {
        // Port 0 lets the server take a free port, which join and the reconnection test read back
        // through port().
        ClassroomServer s = new ClassroomServer(0, CLASS_DATA, SERVER);
        servers.add(s);
        return s;
    }

    /** type: 1 a teacher, 0 a student (as the screens register). */
    private ClassProtoConnect join(ClassroomServer at, String name, int type, final BlockingQueue<Call> calls, final IPPort next) {
        // The params string embeds the user's name and userId is the name's hash, so the two users
        // in a test differ in both.
        ClassProtoConnect c = ClassProtoConnectBuilder.newBuilder().ip("127.0.0.1").port(at.port())
                .devType("android|test").name(name).params("key|0|1700000000|" + name + "|g1|class7|1")
                .srcType(0).type(type).userId(name.hashCode()).build();
        // A dynamic proxy implements the whole listener interface. onGetNewAddress returns next,
        // and Object methods such as equals and hashCode go to the test instance. Every other
        // callback is queued with its arguments and returns null.
        c.setOnClassProtoMsgListener((OnClassProtoMsgListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnClassProtoMsgListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGetNewAddress")) return next;
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    calls.add(new Call(method.getName(), args));
                    return null;
                }));
        connects.add(c);
        // The listener is set before connect, so callbacks from the start of the connection reach
        // the queue.
        c.connect();
        return c;
    }

    private static Call next(BlockingQueue<Call> calls, String name) throws InterruptedException {
        // Each poll waits up to 10 seconds, and callbacks with other names are dropped along the
        // way, so a later next call cannot see them. The AssertionError comes only after 10
        // seconds with no callback at all.
        for (Call call; (call = calls.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (call.name.equals(name)) return call;
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void registrationIsAnsweredAndAJoiningUserIsAnnounced() throws Exception {
        BlockingQueue<Call> teacher = new LinkedBlockingQueue<>();
        join(server, "teacher", 1, teacher, null);
        Call result = next(teacher, "connectResult");
        // The first argument of connectResult is the result code, 0 for an accepted registration,
        // compared as a long.
        assertEquals(0L, result.args[0]);

        BlockingQueue<Call> student = new LinkedBlockingQueue<>();
        join(server, "student", 0, student, null);
        // The second argument is the proxy id the server assigned, and the two users must get
        // different ones.
        long studentProxyId = (Long) next(student, "connectResult").args[1];
        assertNotEquals(result.args[1], studentProxyId);

        // The teacher, already in, is told of the student: userInNotify carries the student's
        // proxy id first and the name third.
        Call in = next(teacher, "userInNotify");
        assertEquals(studentProxyId, in.args[0]);
        assertEquals("student", in.args[2]);
    }

    @Test
    public void aDroppedConnectionRegistersAgainAtTheNextAddress() throws Exception {
        // A second server on its own port is the address the student's listener returns from
        // onGetNewAddress.
        ClassroomServer second = start();
        BlockingQueue<Call> calls = new LinkedBlockingQueue<>();
        ClassProtoConnect c = join(server, "student", 0, calls, new IPPort("127.0.0.1", second.port()));
        next(calls, "connectResult");

        // Stopping the first server drops the link. The client reports onError and then a fresh
        // connectResult, this time from the second server.
        server.stop();
        next(calls, "onError");
        next(calls, "connectResult");
        assertEquals(true, c.isConnected());
        BlockingQueue<Call> other = new LinkedBlockingQueue<>();
        join(second, "teacher", 1, other, null);
        // The first argument of userListNotify lists the users at the second server: the
        // reconnected student and the teacher, so two.
        assertEquals(2, ((List<?>) next(other, "userListNotify").args[0]).size());
    }
}
