package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Build;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.JsonMap;
import unnamed.JsonParser2;

/**
 * The device information the SDK reports, and the provisioning rules checked against it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceRulesTest {

    private static List<AccessRule> rules(String json) throws Exception {
        JsonMap map = (JsonMap) new JsonParser2(1984).parse(json);
        return new ProvisioningRuleParser(RuntimeEnvironment.getApplication()).parse(map);
    }

    @Test
    public void deviceInfoAnswersForThisDevice() {
        AndroidDeviceInfoProvider info = new AndroidDeviceInfoProvider(RuntimeEnvironment.getApplication());
        assertEquals("Android", new String(info.getValue("os")));
        assertEquals(Build.VERSION.RELEASE, new String(info.getValue("osversion")));
        // No secure-hardware key store and no root under the test host.
        assertEquals("sw", new String(info.getValue("keystore")));
        assertEquals("false", new String(info.getValue("isrooted")));
        try {
            info.getValue("imei");
            fail("an unknown key must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void denyRuleAppliesOnlyWhenAllItsConditionsMatchTheDevice() throws Exception {
        int version = Integer.parseInt(Build.VERSION.RELEASE.replaceAll("\\D.*", ""));
        List<AccessRule> parsed = rules("{\"provisioning\":["
                // matches: software key store, not rooted, version inside the bounds
                + "{\"outcome\":\"deny\",\"message\":\"m1\",\"ruleid\":1,\"phonestates\":[{\"os\":\"android\",\"keystore\":\"sw\",\"isRooted\":\"false\","
                + "\"minosversion\":\"" + (version - 1) + "\",\"maxosversion\":\"" + (version + 1) + "\"}]},"
                // does not match: hardware key store required
                + "{\"outcome\":\"deny\",\"ruleid\":2,\"phonestates\":[{\"keystore\":\"hw\"}]},"
                // matches, but only denies with the "deny" outcome
                + "{\"outcome\":\"allow\",\"ruleid\":3,\"phonestates\":[{\"isRooted\":\"false\"}]},"
                // another platform only: dropped
                + "{\"outcome\":\"deny\",\"ruleid\":4,\"phonestates\":[{\"os\":\"iOS\"}]},"
                // version above the device's: no match
                + "{\"outcome\":\"deny\",\"ruleid\":5,\"phonestates\":[{\"minosversion\":\"" + (version + 1) + "\"}]}]}");

        assertEquals(4, parsed.size());
        assertEquals(Long.valueOf(1), parsed.get(0).getId());
        assertEquals("m1", parsed.get(0).getName());
        assertTrue(parsed.get(0).isDenied());
        assertFalse(parsed.get(1).isDenied());
        assertFalse(parsed.get(2).isDenied());
        assertEquals(Long.valueOf(5), parsed.get(3).getId());
        assertFalse(parsed.get(3).isDenied());
    }

    @Test
    public void ruleWithSeveralPhoneStatesDeniesWhenOneMatches() throws Exception {
        List<AccessRule> parsed = rules("{\"provisioning\":[{\"outcome\":\"deny\",\"phonestates\":["
                + "{\"isRooted\":\"true\"},{\"keystore\":\"sw\"}]}]}");
        assertTrue(parsed.get(0).isDenied());
    }
}
