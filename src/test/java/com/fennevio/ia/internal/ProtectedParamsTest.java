package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A policy's parameters as the secure store writes them: encrypted under the policy's protector
 * (WritableParam, stored protect=1) and read back through the same protector only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtectedParamsTest {
    private static final byte[] SALT = "00112233445566778899aabbccddeeff".getBytes();

    private DeviceProtectorLegacy protector(Context context, String entropy) throws Exception {
        return new DeviceProtectorLegacy(context, null, entropy.getBytes(), SALT, null);
    }

    @Test
    public void policyParamsReadBackOnlyThroughTheirProtector() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CryptoProvider.getInstance().getRandom();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Parameter salt = new Parameter("NONE", "salt", "String", "c2FsdA".toCharArray());
        Parameter[] params = { salt, new Parameter("PolicyAlias", "SystemDefaultPolicy".toCharArray()) };

        WritableParam[] stored = ParameterUtils.encrypt(params, protector(context, "store-entropy"));
        assertNull(stored[0].getValue());
        assertFalse(Arrays.equals(StoreDataUtils.charsToBytes(salt.getValue()), stored[0].getEncryptedValue()));
        // already encrypted parameters are kept as they are
        assertSame(stored[1], ParameterUtils.encrypt(new Parameter[] { stored[1] }, protector(context, "other"))[0]);

        Parameter[] read = ParameterUtils.decode(stored, protector(context, "store-entropy"));
        assertArrayEquals(salt.getValue(), read[0].getValue());
        assertTrue("salt".equals(read[0].getId()) && "String".equals(read[0].getType()));
        assertArrayEquals("SystemDefaultPolicy".toCharArray(), read[1].getValue());
        assertSame(salt, ParameterUtils.decode(new Parameter[] { salt }, protector(context, "other"))[0]);

        try {
            // CBC padding is the only check, so another key may rarely pass it: never with the value.
            assertFalse(Arrays.equals(salt.getValue(), ParameterUtils.decode(stored, protector(context, "other"))[0].getValue()));
        } catch (AuthenticationException e) {
            // expected: another protector does not open the policy's parameters
        }
    }
}
