package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonParserTest {
    private static final String RESPONSE =
            "{\"context\":{\"transactionids\":[{\"txId\":\"t1\"},{\"txId\":\"t2\"}],\"n\":2.5,\"ok\":true},\"z\":null}";

    @Test
    public void parserReadsObjectsAsJsonMapAndArraysAsJsonArrayAndWritesThemBack() throws Exception {
        JsonMap root = (JsonMap) new JsonParser2(1984).parse(RESPONSE);
        JsonMap context = (JsonMap) root.get("context");
        JsonArray ids = (JsonArray) context.get("transactionids");
        assertEquals(2, ids.size());
        assertEquals("t2", ((JsonMap) ids.get(1)).get("txId"));
        assertEquals(true, context.get("ok"));
        assertTrue(root.containsKey("z"));
        assertEquals(root, new JsonParser2(1984).parse(root.toJSONString()));
    }

    @Test
    public void malformedTextIsReportedWithItsPosition() {
        try {
            new JsonParser2(1984).parse("{\"a\":");
            fail();
        } catch (ParseException3 e) {
            assertEquals(4, e.getPosition());
        }
        try {
            new JsonParser2(640).parse("{\"a\" 1}");
            fail();
        } catch (JsonFormatException e) {
            assertEquals(4, e.getPosition());
        } catch (ParseException3 e) {
            fail("not a JsonFormatException");
        }
    }

    @Test
    public void handlerHearsEachPartInTextOrder() throws Exception {
        StringBuilder heard = new StringBuilder();
        ParseHandler handler = (ParseHandler) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ParseHandler.class}, (proxy, method, args) -> {
                    heard.append(method.getName()).append(args == null ? "" : "(" + args[0] + ")").append(' ');
                    return null;
                });
        new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE).parseStringTo("{\"a\":[1,{\"b\":\"x\"}],\"c\":null}",
                new EmptyTemplateData(), handler);
        assertEquals("startJSON startObject startObjectEntry(a) startArray primitive(1) startObject "
                + "startObjectEntry(b) primitive(x) endObjectEntry endObject endArray endObjectEntry "
                + "startObjectEntry(c) primitive(null) endObjectEntry endObject endJSON ", heard.toString());
    }

    @Test
    public void anObjectParsedIntoTheEmptyTemplateReadsAsAnEmptyMap() throws Exception {
        java.util.Map<?, ?> parsed = (java.util.Map<?, ?>) new JsonParser2(JsonParser2.DEFAULT_PERMISSIVE_MODE)
                .parseString("{\"a\":1}", new EmptyTemplateData());
        assertTrue(parsed.isEmpty());
        assertEquals(null, parsed.get("a"));
    }

    @Test
    public void regexPatternMatchesTheWholeRangeOnly() {
        RegexPattern digits = new RegexPattern("[0-9]{4,8}");
        char[] pin = "1234".toCharArray();
        assertTrue(digits.matcher(pin, 0, pin.length).matches());
        char[] longer = "12345678x".toCharArray();
        assertFalse(digits.matcher(longer, 0, longer.length).matches());
        assertTrue(digits.matcher(longer, 0, 8).matches());
        assertEquals(RegexPattern.IGNORE_CASE | RegexPattern.DOTALL, RegexPattern.parseFlags("ims-m".toCharArray(), 0, 5));
    }

    @Test
    public void jsonUtilsWritesBackWhatItReadsInEitherStyle() throws Exception {
        String text = "{ \"a\" : [1, 2.5, {\"b\":\"x/y\"}], \"n\": null, \"s\":\"q\\\"\" }";
        Object parsed = JsonUtils2.fromString(text);
        assertEquals(parsed, JsonUtils2.fromString(JsonUtils2.toJsonString(parsed)));
        assertEquals("{\"a\":[1,2.5,{\"b\":\"x\\/y\"}],\"n\":null,\"s\":\"q\\\"\"}", JsonUtils2.escapeSafe(text));
        assertEquals("{a:[1,2.5,{b:x/y}],n:null,s:q\"}", JsonUtils2.escapeMinimal(text));
        assertEquals(parsed, JsonUtils2.fromString(JsonUtils2.escapeMinimal(text)));
        assertFalse(JsonUtils2.isValidString("{\"a\":"));
        assertEquals(null, JsonUtils2.readStringQuiet("{\"a\":"));
    }
}
