package com.tortavo.classroomproto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import roomusermsg.Roomusermsg;

public class MSGFactoryTest {

    /** Type 2 payload as the server sends it, parsed as ClassProtoConnect.onMessageReceive does. */
    @Test
    public void registerResponseRoundTrips() {
        byte[] data = Roomusermsg.RoomUserRegisterRs.newBuilder()
                .setResult(666).setProxyId(5000000001L).setDescribe("ok").build().toByteArray();

        Roomusermsg.RoomUserRegisterRs rs = MSGFactory.getUserRegisterRsBytes(data);

        assertEquals(666, rs.getResult());
        assertEquals(5000000001L, rs.getProxyId());
        assertEquals("ok", rs.getDescribe());
    }

    @Test
    public void truncatedPayloadGivesNull() {
        // describe announced with 5 bytes, only 1 present
        assertNull(MSGFactory.getUserRegisterRsBytes(new byte[]{0x1a, 0x05, 'o'}));
    }
}
