package com.talratia.clicktrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.talratia.taz.app.ActivityHolder;
import com.talratia.taz.strings.StringTable;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Pairs each touch on a button with the click that follows at the same on-screen spot, and hands
 * the gap between them to a background task. Touch timestamps stay in history, keyed by viewKey,
 * until a click uses them or an activity starts or is destroyed.
 */
public final class TouchTracker {
    private static volatile boolean initialized = false;
    private static final String TAG = StringTable.tag_taz.value();
    private static ExecutorService executor;
    private HashMap<String, Long> history = new HashMap<String, Long>();
    private long elapsed;
    private static int threshold;
    private static boolean scanEnabled;
    private static LifecycleHook hook;


    private static native void m(long elapsed);

    /**
     * Runs on the executor, not the UI thread. Only gaps strictly above threshold reach the native
     * call, so a gap equal to threshold counts as within bounds.
     */
    private static void reportTiming(int id, String id_str, long elapsed) {
        if (elapsed > threshold) {
            StringTable.acc_trigger_mal.value();
            StringTable.acc_view_accId.value();
            m(elapsed);
        } else {
            StringTable.acc_trigger_ok.value();
            StringTable.acc_view_accId.value();
        }
    }

    /**
     * Replaces the view's touch and click listeners with wrappers that still call the listeners
     * already set. Any reflection or cast failure is caught at the bottom, so the view keeps
     * whatever listeners it had when the failure happened.
     */
    private void wireListeners(View v) {
        View.OnTouchListener lis = null;

        StringTable.acc_wire_lis.value();
        v.getId();

        try {
            // walk up to android.view.View, which holds the listener info
            Class<?> cls = v.getClass();
            boolean found = false;
            while (!found) {
                if (cls.getSimpleName().equals(StringTable.view.value())) {
                    found = true;
                }
                else {
                    cls = cls.getSuperclass();
                }
            }

            // getDeclaredField only searches the class it is called on, which is why cls must
            // first be moved up to the declaring class.
            Field ft = cls.getDeclaredField(StringTable.field_listener_info.value());
            ft.setAccessible(true);
            // If this is null, the getClass call below throws and the catch leaves the view
            // unwired.
            Object listenerInfo = ft.get(v);

            ft = listenerInfo.getClass().getDeclaredField(StringTable.field_ontouch_listener.value());
            ft.setAccessible(true);
            lis = (View.OnTouchListener) ft.get(listenerInfo);

            // check if it's already wrapped:
            if (lis != null) {
                // Both checks stop double wrapping: either the listener is ours, or it holds ours
                // in the field named by field_orig_listener.
                if (lis instanceof TouchWrapper) {
                    StringTable.acc_wire_skip.value();
                    return;
                } else {
                    try {
                        Field f = lis.getClass().getDeclaredField(StringTable.field_orig_listener.value());
                        if (f != null) {
                            StringTable.acc_behave_wrap.value();
                            f.setAccessible(true);
                            if (((View.OnTouchListener) f.get(lis)) instanceof TouchWrapper) {
                                StringTable.acc_wire_skip.value();
                                return;
                            }
                        }
                    } catch (NoSuchFieldException e) {
                        // listener does not wrap another one
                    }
                }
            }

            // The touch wrapper is installed before the click listener is read. If that read
            // fails, the view keeps the new touch wrapper but its original click listener.
            v.setOnTouchListener(new TouchWrapper(lis));


            ft = listenerInfo.getClass().getDeclaredField(StringTable.field_onclick_listener.value());
            ft.setAccessible(true);
            View.OnClickListener lis_c = (View.OnClickListener) ft.get(listenerInfo);
            // lis_c may be null. ClickWrapper then only measures and reports.
            v.setOnClickListener(new ClickWrapper(lis_c));

        } catch (Exception ex) {
            StringTable.acc_wire_fail.value();
            ex.getMessage();
        }
    }

    /**
     * Keys by screen position and size, not by id, so views with no id or a shared id get separate
     * entries. Two views with identical bounds share one entry. For example, a 200x80 view at (40,
     * 900) yields the labels joined with 40, 900, 80 and 200 in that order.
     */
    private static String viewKey(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        String ret = StringTable.acc_x.value() + loc[0] + StringTable.acc_y.value() + loc[1] + StringTable.acc_h.value() + v.getHeight() + StringTable.acc_w.value() + v.getWidth();
        return ret;
    }

    /**
     * The wrapped listener runs first and its result is returned unchanged, so whether the event
     * is consumed stays its decision. Every action overwrites the timestamp, so the entry holds
     * the latest touch event before the click.
     */
    private final class TouchWrapper implements View.OnTouchListener {
        private View.OnTouchListener delegate;

        public TouchWrapper(View.OnTouchListener delegate) {
            this.delegate = delegate;
        }
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            boolean b = false;
            if (delegate != null) {
                b = delegate.onTouch(v, event);
            }
            long time = Calendar.getInstance().getTimeInMillis();
            String key = viewKey(v);
            history.put(key, time);
            StringTable.acc_t_indicator.value();
            StringTable.acc_view_id.value();
            v.getId();
            StringTable.acc_view_accId.value();
            StringTable.acc_action.value();
            event.getActionMasked();
            StringTable.acc_touch_time.value();
            StringTable.acc_history_size.value();
            history.size();
            return b;
        }
    }

    /**
     * Measures the gap between the last touch at the same spot and this click, then calls the
     * original listener. The entry is removed, so a later click with no new touch cannot reuse it.
     */
    private final class ClickWrapper implements View.OnClickListener{

        private View.OnClickListener delegate;

        public ClickWrapper(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void onClick(final View v) {
            long time = Calendar.getInstance().getTimeInMillis();
            final String key = viewKey(v);
            final long first;
            if (history != null && history.size() > 0 && history.containsKey(key)) {
                first = history.get(key);
                history.remove(key);
            } else {
                // With no matching touch, the gap becomes the whole current epoch-millisecond
                // value, and it is reported like any other gap.
                first = 0;
            }
            final long elapsed = time - first;
            StringTable.acc_c_indicator.value();
            StringTable.acc_view_id.value();
            v.getId();
            StringTable.acc_view_accId.value();
            StringTable.acc_click_time.value();
            StringTable.acc_using_touch.value();
            StringTable.acc_diff_time.value();
            StringTable.acc_history_size.value();
            history.size();

            final int id = v.getId();

            Runnable r = new Runnable() {
                @Override
                public final void run() {
                    reportTiming(id, key, elapsed);
                } };

            // Reporting is queued before the original listener runs, so a throwing listener does
            // not stop it.
            try {
                executor.submit(r);
            } catch (RejectedExecutionException ex) {
                // executor already stopped; this click is not reported
            }

            if (delegate != null) {
                delegate.onClick(v);
            }
        }
    }

    /**
     * Registers itself in its constructor, and is only created when scanning is enabled.
     */
    private final class LifecycleHook implements Application.ActivityLifecycleCallbacks {

        public LifecycleHook() {
            ActivityHolder.application().registerActivityLifecycleCallbacks(this);
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // History is cleared before rewiring, so touches on the previous screen cannot pair
            // with clicks at the same position on the new one.
            clearHistory();
            attachToActivity(activity.getApplicationContext(), activity);
        }

        @Override
        public final void onActivityResumed(Activity activity) {

        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public final void onActivityStopped(Activity activity) {

        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            clearHistory();
        }
    }

    private void clearHistory() {
        if (history != null && history.size() > 0) {
            history.clear();
            StringTable.acc_history_clear.value();
        }
    }

    /**
     * When scanning, the activity comes from the callback or from ActivityHolder. Otherwise any
     * passed activity is replaced by casting the context, and a failed cast returns without wiring
     * anything.
     */
    private void attachToActivity(Context appContext, Activity activity) {
        StringTable.acc_attach.value();
        if (scanEnabled) {
            if (activity == null) {
                activity = ActivityHolder.currentActivity();
            }
        } else {
            try {
                // without scanning, the given context is expected to be the activity
                activity = (Activity) appContext;
            } catch (Exception ex) {
                StringTable.acc_attach_failed.value();
                ex.getMessage();
                return;
            }
        }
        StringTable.acc_attach_act.value();
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        wireButtons(appContext, root);
    }

    /**
     * Recursively wires every Button and ImageButton under v. Each child has its own catch, so a
     * failure on one button does not stop the scan of its siblings.
     */
    private void wireButtons(Context ctx, View v) {
        ViewGroup layout = (ViewGroup) v;
        boolean b = false;

        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);

            // ImageButton does not extend Button, so both tests are needed.
            b = (view instanceof Button) ? true : (view instanceof ImageButton) ? true : false;

            if (b) {
                StringTable.acc_wire_lis.value();
                view.getId();
                try {
                    Class<?> cls = view.getClass();
                    boolean found = false;
                    while (!found) {
                        if (cls.getSimpleName().equals(StringTable.view.value())) {
                            found = true;
                        } else {
                            cls = cls.getSuperclass();
                        }
                    }
                    Field ft = cls.getDeclaredField(StringTable.field_listener_info.value());
                    ft.setAccessible(true);
                    Object listenerInfo = ft.get(view);

                    ft = listenerInfo.getClass().getDeclaredField(StringTable.field_ontouch_listener.value());
                    ft.setAccessible(true);
                    View.OnTouchListener lis = (View.OnTouchListener) ft.get(listenerInfo);

                    // check if it's already wrapped:
                    boolean wrapped = false;
                    if (lis != null) {
                        if (lis instanceof TouchWrapper) {
                            wrapped = true;
                            StringTable.acc_wire_skip.value();
                        } else {
                            try {
                                Field f = lis.getClass().getDeclaredField(StringTable.field_orig_listener.value());
                                if (f != null) {
                                    StringTable.acc_behave_wrap.value();
                                    f.setAccessible(true);
                                    if (((View.OnTouchListener) f.get(lis)) instanceof TouchWrapper) {
                                        wrapped = true;
                                        StringTable.acc_wire_skip.value();
                                    }
                                }
                            } catch (NoSuchFieldException e) {
                                // listener does not wrap another one
                            }
                        }
                    }
                    // The click listener is replaced only together with a fresh touch wrapper, so
                    // each wired view carries exactly one pair.
                    if (!wrapped) {
                        view.setOnTouchListener(new TouchWrapper(lis));

                        ft = listenerInfo.getClass().getDeclaredField(StringTable.field_onclick_listener.value());
                        ft.setAccessible(true);
                        View.OnClickListener lis_c = (View.OnClickListener) ft.get(listenerInfo);
                        view.setOnClickListener(new ClickWrapper(lis_c));
                    }
                } catch (Exception ex) {
                    StringTable.acc_wire_fail.value();
                    ex.getMessage();
                }
            }
            if (view instanceof ViewGroup) {
                try {
                    if (((ViewGroup) view).getChildCount() > 0)
                        wireButtons(ctx, view);
                } catch (Exception e) {
                    Log.w(TAG, StringTable.acc_set_lis_failed.value() + v.getId());
                }
            }
        }
    }

    /**
     * The first call sets the executor, threshold and mode. Later calls ignore their arguments and
     * only re-attach when scanning is disabled. false comes only from a failing lifecycle
     * registration, and initialized is still set then, so later calls return true without
     * retrying.
     */
    public final boolean init(Context ctx, int threshold, boolean scnEnabled) {
        StringTable.acc_init_started.value();
        if (initialized) {
            if (!scanEnabled) {
                attachToActivity(ctx, null);
            }
            return true;
        }
        executor = Executors.newCachedThreadPool();
        this.threshold = threshold;
        scanEnabled = scnEnabled;
        // Wires the screen that is already showing, because the lifecycle hook only sees
        // activities started after it is registered.
        attachToActivity(ctx, null);
        try {
            if (scanEnabled) {
                StringTable.acc_scn_enabled.value();
                LifecycleHook lc = new LifecycleHook();
                hook = lc;
            }
            else {
                StringTable.acc_scn_disabled.value();
            }
        } catch (Exception e) {
            return false;
        } finally {
            initialized = true;
        }
        return true;
    }

    /**
     * Stops the timing reports; the next init wires the views again.
     */
    public static void shutdown(Context ctx) {
        if (executor != null) {
            executor.shutdown();
        }
        if (hook != null) {
            ActivityHolder.application().unregisterActivityLifecycleCallbacks(hook);
            hook = null;
        }
        initialized = false;
    }

}
