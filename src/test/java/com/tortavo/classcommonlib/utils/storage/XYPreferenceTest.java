package com.tortavo.classcommonlib.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XYPreferenceTest {

    @Test
    public void profileIsKeptUntilTheSharedPreferencesAreCleared() {
        XYPreference.init(RuntimeEnvironment.getApplication());
        XYPreference.setAppProfile("{\"name\":\"li\"}");
        XYPreference.setMobile("13800000000");

        assertEquals("li", XYPreference.getAppProfileJson().getString("name"));
        assertEquals("13800000000", XYPreference.getMobile());

        XYPreference.clearAppPreferences();
        assertNull(XYPreference.getAppProfile());
    }
}
