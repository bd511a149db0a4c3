package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * OTPs of a key kept in a container's store (dynamic truncation, as RFC 4226 keys are provisioned):
 * HOTP codes of RFC 4226 (appendix D) with the counter written back after each code, and TOTP codes
 * of RFC 6238 (appendix B, SHA-1) for their times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtpGeneratorsTest {
    private static final byte[] SECRET = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    private static SecretKeyData.KeyItemId storeKey(Context context, String store, Parameter[] attributes)
            throws Exception {
        SecureStore secureStore = KeyStoreManager.getPersistentKey(context, store);
        Protector protector = ProtectorFactory.getDefault(context, store);
        Parameter[] params = ParameterUtils.addParameter(attributes, ParameterUtils.createParameter("KeyLabel", "otp"));
        return secureStore.addKey("otp", params, new SecretKeySpec(SECRET, "AES"), protector).getItemId();
    }

    @Test
    public void hotpGivesTheRfc4226CodesAndAdvancesTheCounter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecretKeyData.KeyItemId key = storeKey(context, "hid_hotp", new Parameter[] {
                ParameterUtils.createParameter("KeyOTPAlgo", "hotp"),
                ParameterUtils.createParameter("Counter", "0"),
                ParameterUtils.createParameter("CodeDigits", Long.valueOf(6)),
                ParameterUtils.createParameter("TrucationOffset", Long.valueOf(-1))});
        Policy policy = new DLSet(context, "hid_hotp").readPolicy(NameRegistry.IDENTIFIER);
        HOTPGeneratorImpl generator = new HOTPGeneratorImpl(context, "hid_hotp", key, policy);
        String[] expected = {"755224", "287082", "359152", "969429"};
        for (String code : expected) {
            assertEquals(code, String.valueOf(generator.getOTP(null)));
        }
    }

    @Test
    public void totpGivesTheRfc6238CodesForTheirTimes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long[] times = {59L, 1111111109L, 1234567890L, 2000000000L};
        String[] expected = {"94287082", "07081804", "89005924", "69279037"};
        for (int i = 0; i < times.length; i++) {
            String store = "hid_totp" + i;
            SecretKeyData.KeyItemId key = storeKey(context, store, new Parameter[] {
                    ParameterUtils.createParameter("KeyOTPAlgo", "totp"),
                    ParameterUtils.createParameter("ClockSecs", Long.valueOf(times[i])),
                    ParameterUtils.createParameter("TimeStepX", Long.valueOf(30)),
                    ParameterUtils.createParameter("StartTimeT0", Long.valueOf(0)),
                    ParameterUtils.createParameter("CodeDigits", Long.valueOf(8)),
                    ParameterUtils.createParameter("TrucationOffset", Long.valueOf(-1)),
                    ParameterUtils.createParameter("MACAlgo", "HmacSHA1")});
            Policy policy = new DLSet(context, store).readPolicy(NameRegistry.IDENTIFIER);
            assertEquals(expected[i], String.valueOf(new TotpAuthenticator(context, store, key, policy).getOTP(null)));
        }
    }
}
