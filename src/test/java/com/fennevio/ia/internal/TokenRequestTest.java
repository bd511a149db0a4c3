package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.nimbusds.oauth2.sdk.ResourceOwnerPasswordCredentialsGrant;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.ClientID;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The sign-in session's OIDC token request: a password grant to the token endpoint, with the
 * session's context, transaction data, mode, one-time password and channel added as form fields.
 */
public class TokenRequestTest {

    @Test
    public void passwordGrantCarriesTheSessionFields() throws Exception {
        RequestContext context = new RequestContext(Collections.singletonList(
                new ServiceParameter("retrieveIssuanceInfo", "true")));
        DeviceId transaction = new DeviceId();
        transaction.setTransactionData("tx-42");
        ExtendedTokenRequest request = new ExtendedTokenRequest(URI.create("https://idp.test/token"),
                new ClientID("app"), new ResourceOwnerPasswordCredentialsGrant("alice", new Secret("pin")),
                context, transaction, "SYNCHRONOUS");
        request.setAuthType("123456");
        request.setChannel("mobile");

        HTTPRequest http = request.toHTTPRequest();
        Map<String, List<String>> form = http.getQueryParameters();

        assertEquals(HTTPRequest.Method.POST, http.getMethod());
        assertEquals("password", form.get("grant_type").get(0));
        assertEquals("alice", form.get("username").get(0));
        assertEquals("app", form.get("client_id").get(0));
        assertEquals("{\"retrieveIssuanceInfo\":\"true\"}", form.get("context").get(0));
        assertEquals("tx-42", form.get("device_id").get(0));
        assertEquals("SYNCHRONOUS", form.get("mode").get(0));
        assertEquals("123456", form.get("authType").get(0));
        assertEquals("mobile", form.get("channel").get(0));
        assertFalse(form.containsKey("noToken"));

        request.setNoToken(true);
        assertEquals("1", request.toHTTPRequest().getQueryParameters().get("noToken").get(0));
    }
}
