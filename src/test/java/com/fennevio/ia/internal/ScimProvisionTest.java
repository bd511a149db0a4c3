package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.fennevio.ia.scim.ftress.device.DeviceProvision;
import com.fennevio.ia.scim.query.QueryRequest;
import com.fennevio.ia.scim.query.QueryResponse;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import provisioning.ProvisioningServer;

/**
 * The provisioning record exchanged with the SCIM service (the provisioning server stand-in): found,
 * read, written back, and the service's errors as the SDK reports them.
 */
public class ScimProvisionTest {
    private ProvisioningServer server;
    private String provisionId;
    private SSLSocketFactory sockets;
    private HostnameVerifier verifier;

    @Before
    public void startServer() throws Exception {
        server = ProvisioningServer.start(0);
        // this host trusts the stand-in's certificate for localhost
        sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustedBy().getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("localhost"));
        provisionId = server.register("ana", "INVITE-1");
        server.register("bor", "INVITE-2");
    }

    @After
    public void stopServer() {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);
    }

    /** Signs in at the server's token endpoint as the SDK's provisioning does before its SCIM calls. */
    private String token(String user, String invite) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://localhost:" + server.port() + "/idp/bank/authn/token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("grant_type=password&client_id=mobileclient&username=" + user + "&password=" + invite).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return body.replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
    }

    private DeviceProvisionManagerImpl manager(String token) throws Exception {
        return new DeviceProvisionManagerImpl(new ScimClient(new URL("https://localhost:" + server.port()), "/scim", token, null, null, 5000, 0));
    }

    @Test
    public void pendingProvisionIsFoundReadAndWrittenBack() throws Exception {
        DeviceProvisionManagerImpl manager = manager(token("ana", "INVITE-1"));
        QueryRequest query = new QueryRequest();
        query.setFilter("owner.value eq \"ana\"");
        QueryResponse<DeviceProvision> found = manager.search(query);
        assertEquals(Long.valueOf(1), found.getTotalResults());

        DeviceProvision provision = (DeviceProvision) manager.get(provisionId);
        assertEquals(provisionId, provision.getId());
        assertEquals("DT_TDSV4", provision.getDeviceType());
        assertEquals("ana", provision.getOwner().getValue());

        provision.setDescription("issued");
        manager.update(provision);
        assertEquals("issued", ((DeviceProvision) manager.get(provisionId)).getDescription());
    }

    @Test
    public void serviceErrorsKeepTheirKindAndDetail() throws Exception {
        DeviceProvisionManagerImpl manager = manager(token("bor", "INVITE-2"));
        try {
            manager.get("p9");
            fail();
        } catch (DERGenerator notFound) {
            assertEquals("no provision p9", notFound.getMessage());
        }
        try {
            manager("not-issued").get(provisionId);
            fail();
        } catch (ScimException unauthorized) {
            assertEquals("missing or unknown access token", unauthorized.getMessage());
        }
    }
}
