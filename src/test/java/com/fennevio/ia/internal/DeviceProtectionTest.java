package com.fennevio.ia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Data bound to the device (device protection policy, software key store): the key comes from the
 * device's ANDROID_ID and the store's entropy key, so another device cannot read the data back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceProtectionTest {
    private static final byte[] SALT = "00112233445566778899aabbccddeeff".getBytes();
    private static final byte[] ENTROPY = "entropy-key-of-the-secure-store".getBytes();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CryptoProvider.getInstance().getRandom();
    }

    private DeviceProtectorLegacy protector() throws Exception {
        return new DeviceProtectorLegacy(context, null, ENTROPY.clone(), SALT, null);
    }

    @Test
    public void dataReadsBackOnlyOnTheSameDevice() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        byte[] secret = "devicesn:5f0c7a7e-6a1b-4d0e".getBytes();
        ArrayList<byte[]> items = new ArrayList<>(Arrays.asList(secret, null));
        ArrayList<byte[]> stored = protector().encryptAll(items);
        assertNull(stored.get(1));

        assertArrayEquals(secret, protector().decryptAll(stored).get(0));
        assertArrayEquals(secret, protector().decrypt(stored.get(0)));

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        try {
            // CBC padding is the only check, so another key may rarely pass it: never with the data.
            assertFalse(Arrays.equals(secret, protector().decryptAll(stored).get(0)));
        } catch (AuthenticationException e) {
            // expected: the other device's key does not open the data
        }
    }

    @Test
    public void deviceWithoutAnIdCannotBindData() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        try {
            protector().encryptAll(new ArrayList<>(Arrays.asList("x".getBytes())));
            fail("no binding key without a device id");
        } catch (UnsupportedDeviceException e) {
            // expected
        }
    }
}
