/*
 * Checks that MSGFactory.getUserRegisterRsBytes returns null, rather than a partial result, for a
 * payload cut short.
 */
package com.tortavo.classroomproto;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MSGFactoryTest {

    @Test
    public void truncatedPayloadGivesNull() {
        // describe announced with 5 bytes, only 1 present
        assertNull(MSGFactory.getUserRegisterRsBytes(new byte[]{0x1a, 0x05, 'o'}));
    }
}
