package unnamed;

import java.util.Map;

/** Answers of the token store's asynchronous operations. */
public interface Callbacks {

    /** Answer of an asynchronous provisioning: the provisioned module and its attributes, or the error. */
    interface Callback2 {
        void onSuccess(ModuleSource source, Map<String, String> attributes);

        void onError(Exception error);
    }
}
