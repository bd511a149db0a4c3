package com.fennevio.ia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennevio.ia.scim.ftress.device.DeviceProvision;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The provisioning record exchanged with the SCIM service: read, written back, and the service's
 * errors as the SDK reports them.
 */
public class ScimProvisionTest {
    private static final String ERROR = "urn:ietf:params:scim:api:messages:2.0:Error";

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private DeviceProvisionManagerImpl manager;

    private void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/scim+json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/scim/v2/Device/Provision/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String id = exchange.getRequestURI().getPath().substring("/scim/v2/Device/Provision/".length());
            requests.add(exchange.getRequestMethod() + " " + id + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            if (!"Bearer token-1".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, "{\"schemas\":[\"" + ERROR + "\"],\"status\":\"401\",\"detail\":\"bad token\"}");
            } else if (id.equals("p1") && exchange.getRequestMethod().equals("GET")) {
                answer(exchange, 200, "{\"id\":\"p1\",\"schemas\":[\"" + DeviceProvision.SCHEMA + "\"],\"deviceType\":\"DT_TDSV4\"}");
            } else if (id.equals("p1") && exchange.getRequestMethod().equals("PUT")) {
                answer(exchange, 200, body);
            } else if (id.equals("p2")) {
                answer(exchange, 409, "{\"schemas\":[\"" + ERROR + "\"],\"status\":\"409\",\"scimType\":\"uniqueness\",\"detail\":\"already issued\"}");
            } else {
                answer(exchange, 404, "{\"schemas\":[\"" + ERROR + "\"],\"status\":\"404\",\"detail\":\"no provision " + id + "\"}");
            }
        });
        server.start();
        manager = manager("token-1");
    }

    private DeviceProvisionManagerImpl manager(String token) throws Exception {
        URL base = new URL("http://localhost:" + server.getAddress().getPort());
        return new DeviceProvisionManagerImpl(new ScimClient(base, "/scim", token, null, null, 5000, 0));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void provisionIsReadAndWrittenBackWithTheAccessToken() throws Exception {
        DeviceProvision provision = (DeviceProvision) manager.get("p1");
        assertEquals("p1", provision.getId());
        assertEquals("DT_TDSV4", provision.getDeviceType());

        provision.setDescription("renewed");
        DeviceProvision updated = (DeviceProvision) manager.update(provision);
        assertEquals("renewed", updated.getDescription());
        assertEquals("DT_TDSV4", updated.getDeviceType());
        assertEquals(List.of("GET p1 Bearer token-1", "PUT p1 Bearer token-1"), requests);
    }

    @Test
    public void serviceErrorsKeepTheirKindAndDetail() throws Exception {
        try {
            manager.get("p9");
            fail();
        } catch (DERGenerator notFound) {
            assertEquals("no provision p9", notFound.getMessage());
        }
        DeviceProvision provision = new DeviceProvision();
        try {
            manager.update(provision);
            fail();
        } catch (DERGenerator notFound) {
            assertTrue(requests.get(1).startsWith("PUT null"));
        }
        try {
            manager("token-2").get("p1");
            fail();
        } catch (ScimException unauthorized) {
            assertEquals("bad token", unauthorized.getMessage());
        }
    }
}
