package unnamed;

import java.util.Map;

/**
 * An object of a message exchange that carries metadata.
 */
public interface HttpNamedObject {
    Map<String, String> getMeta();
}
