package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.InvalidParameterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provisioning session's checks of its configuration: the server URL is required, only the
 * names it knows are taken, and the server's domain comes with the URL (host/domain) or on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientSessionTest {

    private static void open(Parameter... load) throws Exception {
        new ClientSession(RuntimeEnvironment.getApplication(), load, new ConnectionConfiguration());
    }

    @Test
    public void configurationIsChecked() throws Exception {
        try {
            open(new Parameter("protocolVersion", "v8".toCharArray()), new Parameter("serverChannel", "CH".toCharArray()));
            fail();
        } catch (MissingParameterException e) {
            assertEquals("serverURL is required", e.getMessage());
        }
        try {
            open(new Parameter("serverURL", "localhost/bank".toCharArray()), new Parameter("serverPort", "1".toCharArray()));
            fail();
        } catch (InvalidParameterValueException e) {
            assertFalse(e instanceof MissingParameterException);
        }
        try {
            open(new Parameter("serverURL", "https://localhost".toCharArray()), new Parameter("serverDomain", null),
                    new Parameter("serverChannel", "CH".toCharArray()));
            fail();
        } catch (InvalidParameterException e) {
            assertFalse(e instanceof InvalidParameterValueException);   // accepted, but no domain to sign in at
        }
        open(new Parameter("serverURL", "localhost:8090/bank".toCharArray()), new Parameter("serverDomain", null),
                new Parameter("serverChannel", "CH".toCharArray()));
    }
}
