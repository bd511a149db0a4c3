package unnamed;

import java.util.Map;

/**
 * Hears from a background task of the token SDK: it asks for the token of a tag (opened with a
 * fingerprint when input is given), then tells the outcome.
 */
public interface ResultCallback2 {
    ModuleSource load(String tag, byte[] input) throws CodeException;

    void onSuccess(ModuleSource source, Map<String, String> values);

    void onError(CodeException error);
}
