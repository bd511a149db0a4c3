package com.dratarel.mobile.hybrid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.FirstLanguageSelectFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import bankserver.BankServer;

/**
 * Starts the app as the launcher does: the bank server stand-in on a free port of this machine
 * (the app pointed at it through its mobile.http.authority setting) and the session timer service
 * MainActivity binds to, then the manifest's launcher activity (the flavour's splash screen), whose
 * start of the flavour's main activity the host carries out. The permission request MainActivity makes stays
 * unanswered, as on a first start before the user answers it.
 */
public final class AppTestSupport {
    /** The activities started for the running test, which closeApp ends. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppTestSupport() {
    }

    public static BankServer startServer() throws Exception {
        BankServer server = BankServer.start(0, "bank");
        HalApplication app = (HalApplication) RuntimeEnvironment.getApplication();
        app.getSettings().setProperty(AppSettings.PropertiesKeys.HTTP_AUTHORITY, "127.0.0.1:" + server.port());
        app.initBaseUrls();
        return server;
    }

    /**
     * The manifest's launcher activity, then the main activity it starts, where a first start's
     * language choice is answered with the first language; returns the running main activity.
     */
    public static MainActivity startFromSplash() throws Exception {
        return startFromLauncher().get();
    }

    /** As startFromSplash; the controller hands the running main activity new intents. */
    public static ActivityController<? extends MainActivity> startFromLauncher() throws Exception {
        ActivityController<? extends MainActivity> main = launchFromSplash();
        chooseFirstLanguage(main, 0);
        return main;
    }

    /** The manifest's launcher activity, then the main activity it starts, left on its first screen. */
    public static ActivityController<? extends MainActivity> launchFromSplash() throws Exception {
        HalApplication app = (HalApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> splash = open(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        Intent next = null;
        long until = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the launcher activity started nothing");
        }
        ActivityController<? extends MainActivity> main = open(
                Class.forName(next.getComponent().getClassName()).asSubclass(MainActivity.class), next);
        idle();
        return main;
    }

    /** Starts the activity with the intent, as the host does; closeApp ends it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /**
     * Ends the app the test started, as a user leaving it: its activities are destroyed, so nothing of them runs on
     * into the next test. (A main activity left with its progress indicator up is reported by the indicator's
     * watchdog, on its own timer thread, a minute on: its error screen ends the session and clears the cookies
     * of the process, which the next test's session needs.)
     */
    public static void closeApp() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        started.clear();
    }

    /**
     * On a first start MainActivity offers the language first: the user taps the row at position,
     * and the activity comes back (recreated) in that language. Nothing happens on a later start.
     */
    public static void chooseFirstLanguage(ActivityController<? extends MainActivity> main, int position) throws InterruptedException {
        if (main.get().getNavigator().getCurrentFragment() instanceof FirstLanguageSelectFragment) {
            ListView languages = main.get().findViewById(R.id.language_list_view);
            languages.performItemClick(null, position, position);
            idle();
        }
    }

    /** Lets posted work and short background tasks finish. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
