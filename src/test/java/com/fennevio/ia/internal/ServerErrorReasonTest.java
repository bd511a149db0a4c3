package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;

import org.junit.Test;

import unnamed.JsonMap;

/**
 * The failure reason of a 400 answer from the sign-in server, read from the body as the HTTP
 * client parses it (a nested JSON object there is the parser's own map type).
 */
public class ServerErrorReasonTest {

    @Test
    public void reasonAndDescriptionComeFromTheParsedBody() throws Exception {
        JsonMap body = new JsonMap(JSONObjectUtils.parse(
                "{\"error\":\"invalid_request\",\"error_description\":\"Transaction expired\","
                        + "\"hid_failure\":{\"reason\":22,\"authType\":\"password\"}}"));

        ErrorInfo info = ErrorInfo.fromJson(body);

        assertEquals(22, info.getReason());
        assertEquals("password", info.getAuthType());
        assertEquals("Transaction expired", info.getReasonDescription());
        assertTrue(info.toString().startsWith("Failure 22: "));
    }
}
