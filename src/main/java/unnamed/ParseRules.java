package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the containers that JsonParser2 fills: a map for each JSON object, a list for each array.
 */
public interface ParseRules {
    /** JsonMap for objects, JsonArray for arrays. */
    ParseRules STRICT = new ParseRules() {
        @Override
        public List<Object> getList() {
            return new JsonArray();
        }

        @Override
        public Map<String, Object> getMap() {
            return new JsonMap();
        }
    };

    /** Objects keep their members in the order of the text. */
    ParseRules LENIENT = new ParseRules() {
        @Override
        public List<Object> getList() {
            return new ArrayList<>();
        }

        @Override
        public Map<String, Object> getMap() {
            return new LinkedHashMap<>();
        }
    };

    List<Object> getList();

    Map<String, Object> getMap();
}
