package unnamed;

import android.content.Context;

/** The application context the token SDK works in, set once by the application. */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static Context get() {
        return context;
    }
}
