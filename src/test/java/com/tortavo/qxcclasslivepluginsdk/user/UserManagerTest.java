/*
 * Checks that a second UserManager.addUser call for an id already present updates the name but
 * keeps the media, permission and like state set by the other update calls. The listener must have
 * received the id six times.
 */
package com.tortavo.qxcclasslivepluginsdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the class screens rest on: the room's lists name users again and again, while media
 * and permission state come from other messages.
 */
public class UserManagerTest {
    private final UserManager users = new UserManager();
    private final List<String> updates = new ArrayList<>();

    {
        // The listener is set in an instance initializer, so it is in place before any test call
        // and logs each id it gets in order.
        users.setOnUserManagerListener(updates::add);
    }

    @Test
    public void aUserNamedAgainKeepsItsMediaAndPermissions() {
        users.addUser("11", 0, "Ann", "android");
        users.updateMediaStatus("11", 1, 0);
        users.updateAllStatus("11", 1, 1, 0, 1, 0);
        users.updateUserLikeNum("11", 1);
        users.addUser("11", 0, "Ann B", "ios");

        UserBean ann = users.getUserBean("11");
        assertEquals("Ann B", ann.getUsername());
        assertEquals(1, ann.getVideo());
        assertEquals(1, ann.getAudio());
        assertFalse(ann.isOpenChat());
        assertTrue(ann.isOpenUserClick());
        assertFalse(ann.isOpenInteractive());
        // The like count was set to 1, so one more gives 2.
        assertEquals(2, users.addUserLikeNum("11"));
        assertEquals(Arrays.asList("11", "11", "11", "11", "11", "11"), updates);
    }
}
