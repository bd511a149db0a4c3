package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ConfigListTest {
    @Test
    public void readsAListOfValuesAndWritesItBack() throws Exception {
        ConfigList list = new ConfigList(new CharReader("[1, \"two\", [3, 4], {\"a\": null}, true,, 2.5]"));
        assertEquals(7, list.size());
        assertEquals("two", list.getString(1));
        assertTrue(list.getItem(3) instanceof JSONObject);
        // An empty place between commas holds null.
        assertNull(list.getElement(5));
        assertEquals("1,\"two\",[3,4],{\"a\":null},true,null,2.5", list.join(","));
    }
}
