package unnamed;

import android.content.Context;

/** The security module of the application context: PIN and fingerprint services are taken from it. */
public final class SecurityContext {
    private static SecurityContext instance;

    private final Context context;

    private SecurityContext(Context context) {
        this.context = context;
    }

    public static synchronized SecurityContext get() {
        if (instance == null || instance.context != AppContext.get()) {
            instance = new SecurityContext(AppContext.get());
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
