package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.Strictness;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GsonBodyConverterTest {
    static final class Balance {
        String account;
        long amount;
    }

    private HttpServer server;
    private final Gson gson = new Gson();
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = path.equals("/balance") ? "{\"account\":\"SI56 0400\",\"amount\":1250}"
                    : "{\"account\":\"x\"} {\"account\":\"y\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Response get(String path) throws Exception {
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }

    @Test
    public void readsTheResponseBodyIntoItsType() throws Exception {
        GsonBodyConverter<Balance> converter = new GsonBodyConverter<>(gson, gson.getAdapter(Balance.class));
        Balance balance = converter.convert(get("/balance").body());
        assertEquals("SI56 0400", balance.account);
        assertEquals(1250, balance.amount);
    }

    @Test
    public void rejectsABodyWithMoreThanOneDocument() throws Exception {
        Gson lenient = new GsonBuilder().setStrictness(Strictness.LENIENT).create();
        GsonBodyConverter<Balance> converter = new GsonBodyConverter<>(lenient, lenient.getAdapter(Balance.class));
        try {
            converter.convert(get("/two").body());
            fail();
        } catch (JsonIOException e) {
            assertEquals("JSON document was not fully consumed.", e.getMessage());
        }
    }
}
