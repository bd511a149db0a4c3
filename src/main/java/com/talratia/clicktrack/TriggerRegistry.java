package com.talratia.clicktrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.talratia.otrf.device.Logger;
import com.talratia.taz.strings.StringTable;

import java.util.EnumSet;

/**
 * Registers broadcast receivers for the trigger types picked by a bitmask and passes matching
 * broadcasts to m on a dedicated looper thread. Bit n is the type with ordinal n. For example,
 * ApkUninstall plus WifiConnEstablished is (1<<1)|(1<<3) = 10.
 */
public final class TriggerRegistry {

    /**
     * Ordinals are the mask bit positions, so reordering or inserting constants changes the
     * meaning of every mask.
     */
    private enum TriggerType {
        ApkInstall, ApkUninstall, ApkUpdate, WifiConnEstablished, CellularConnEstablished;

        private static final TriggerType[] VALUES = values();
        private static final int COUNT = TriggerType.VALUES.length;

        public static TriggerType fromOrdinal(int val) {
            // An out-of-range value gives null, not an exception.
            return (0 <= val && val < COUNT) ? VALUES[val] : null;
        }
    }

    public class TriggerReceiver extends BroadcastReceiver {

        protected final TriggerType trigger;

        TriggerReceiver(TriggerType trigger) {
            this.trigger = trigger;
        }

        public void prepare() {
            // nothing to reset by default
        }

        @Override
        public void onReceive(final Context ctx, final Intent intent) {

            // ignore added/removed broadcasts that are part of a package replace
            if (!intent.getAction().equals(StringTable.intent_action_package_replaced.value())
                    && intent.getBooleanExtra(StringTable.intent_extra_replacing.value(), false)) {
                return;
            }

            // An update therefore reaches m once, as ApkUpdate, and not also as an uninstall
            // followed by an install.
            Logger.debug(intent.getAction() + StringTable.calling_native_trigger.value());
            // The mask carries only this receiver's own bit.
            TriggerRegistry.this.m(1 << trigger.ordinal(), intent);
        }

    }

    private TriggerRegistry(Context ctx) {
        Logger.debug(StringTable.enter.value());

        context = ctx.getApplicationContext();

        activeTriggers = EnumSet.noneOf(TriggerType.class);

        // Receivers registered with handler run on this thread's looper. handler is only set once
        // the thread runs, not when start() returns.
        final Thread triggerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    Looper.loop();
                } catch (Throwable e) {
                    Logger.error(StringTable.trigger_thread_err.value());
                    e.printStackTrace();
                }
            }
        });

        triggerThread.start();

        // One receiver per type, indexed by ordinal. Each is created once and reused across
        // register and unregister cycles, which is why prepare() resets its state.
        receivers = new TriggerReceiver[TriggerType.COUNT];
        for (int idx = 0; idx < receivers.length; ++idx) {
            if (TriggerType.WifiConnEstablished.ordinal() == idx || TriggerType.CellularConnEstablished.ordinal() == idx) {
                receivers[idx] = new ConnectivityTrigger(TriggerType.fromOrdinal(idx));
            } else {
                receivers[idx] = new TriggerReceiver(TriggerType.fromOrdinal(idx));
            }
        }
    }

    private void shutdown() {
        Logger.debug(StringTable.enter.value());

        Logger.debug(StringTable.enter.value());
        for (TriggerType trigger : activeTriggers) {
            context.unregisterReceiver(receivers[trigger.ordinal()]);
        }

        // stop thread
        handler.getLooper().quit();
    }

    private void unregisterAll() {
        Logger.debug(StringTable.enter.value());
        for (TriggerType trigger : activeTriggers) {
            context.unregisterReceiver(receivers[trigger.ordinal()]);
        }
    }

    private void unregisterTriggers(int triggerMask) {
        Logger.debug(StringTable.triggers_unreg.value() + triggerMask);
        EnumSet<TriggerType> triggers = triggersFromMask(triggerMask);

        if (triggers.isEmpty()) { // empty list to unregister from
            return;
        }

        EnumSet<TriggerType> toRemove = EnumSet.noneOf(TriggerType.class);
        for (TriggerType trigger : EnumSet.copyOf(activeTriggers)) { // copy current set of triggers to avoid comod
            if (triggers.contains(trigger)) { // this trigger was requested to deregister
                toRemove.add(trigger);
                activeTriggers.remove(trigger);
            }
        }

        if (toRemove.isEmpty()) { // no current active triggers to disable
            return;
        }

        // Only receivers that were active are unregistered. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        for (TriggerType trigger : toRemove) {
            context.unregisterReceiver(receivers[trigger.ordinal()]);
        }
    }

    private void registerTriggers(int triggerMask) {
        Logger.debug(StringTable.triggers_reg.value() + triggerMask);
        EnumSet<TriggerType> triggers = triggersFromMask(triggerMask);

        if (triggers.isEmpty()) { // empty list to register to
            return;
        }

        EnumSet<TriggerType> toAdd = EnumSet.noneOf(TriggerType.class);
        // complementOf limits this to inactive types, so an active trigger is never registered
        // twice.
        for (TriggerType trigger : EnumSet.complementOf(activeTriggers)) {
            if (triggers.contains(trigger)) { // this trigger is requested, and is not currently active
                toAdd.add(trigger);
                activeTriggers.add(trigger);
            }
        }

        if (toAdd.isEmpty()) { // no inactive triggers to enable
            return;
        }

        Logger.debug(StringTable.triggers_registering.value() + toAdd);

        for (TriggerType trigger : toAdd) {
            IntentFilter filter;
            switch (trigger) {
                case ApkInstall:
                    filter = new IntentFilter();
                    filter.addAction(StringTable.intent_action_package_added.value());
                    filter.addDataScheme(StringTable.str_package.value());
                    receivers[trigger.ordinal()].prepare();
                    context.registerReceiver(receivers[trigger.ordinal()], filter, null, handler);
                    break;

                case ApkUninstall:
                    filter = new IntentFilter();
                    filter.addAction(StringTable.intent_action_package_fully_removed.value());
                    filter.addAction(StringTable.intent_action_package_removed.value());
                    filter.addDataScheme(StringTable.str_package.value());
                    receivers[trigger.ordinal()].prepare();
                    context.registerReceiver(receivers[trigger.ordinal()], filter, null, handler);
                    break;

                case ApkUpdate:
                    filter = new IntentFilter();
                    filter.addAction(StringTable.intent_action_package_replaced.value());
                    filter.addDataScheme(StringTable.str_package.value());
                    receivers[trigger.ordinal()].prepare();
                    context.registerReceiver(receivers[trigger.ordinal()], filter, null, handler);
                    break;

                // Both connectivity types listen to the same action. Each receiver filters by
                // network type itself.
                case WifiConnEstablished:
                case CellularConnEstablished:
                    filter = new IntentFilter();
                    filter.addAction(StringTable.connectivity_action.value());
                    receivers[trigger.ordinal()].prepare();
                    context.registerReceiver(receivers[trigger.ordinal()], filter, null, handler);
                    break;
            }
        }
    }

    /**
     * Bits above the five types are ignored. For example, mask 37 (1 + 4 + 32) gives ApkInstall
     * and ApkUpdate, and bit 5 is dropped.
     */
    private static EnumSet<TriggerType> triggersFromMask(final int mask) {
        EnumSet<TriggerType> res = EnumSet.noneOf(TriggerType.class);

        for (TriggerType trigger : TriggerType.values()) {
            int test = 1 << trigger.ordinal();
            if ((mask & test) == test) { // the bit for the trigger is set in the given mask
                res.add(trigger);
            }
        }

        return res;
    }

    /**
     * Fires only when a connection of its own kind is up: Wi-Fi for WifiConnEstablished, and any
     * non-Wi-Fi type for CellularConnEstablished.
     */
    public final class ConnectivityTrigger extends TriggerReceiver {

        private boolean firstEvent = true;

        ConnectivityTrigger(TriggerType trigger) {
            super(trigger);
        }

        @Override
        public final void prepare() {
            firstEvent = true;
        }

        @Override
        public final void onReceive(final Context ctx, final Intent intent) {
            Logger.debug(intent.getAction());

            // The first delivery after each registration is always dropped, and prepare() re-arms
            // this before every registration.
            if (firstEvent) {
                firstEvent = false;
                Logger.debug(StringTable.ignoring_first_sticky_intent.value());
                return;
            }

            // Any broadcast that carries this extra is dropped, whatever the extra's value.
            if (intent.hasExtra(StringTable.connectivity_extra_no_connectivity.value())) {
                Logger.debug(StringTable.no_connectivity.value());
                return;
            }

            final ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(StringTable.context_connectivity_service.value());
            final NetworkInfo currentNetworkInfo = conMan.getActiveNetworkInfo();

            if (currentNetworkInfo == null) {
                Logger.debug(StringTable.no_active_network.value());
                return;
            }

            // The cellular trigger accepts every type other than Wi-Fi, not only mobile.
            final boolean connected = currentNetworkInfo.isConnected()
                    && (trigger == TriggerType.WifiConnEstablished && currentNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        || trigger != TriggerType.WifiConnEstablished && currentNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI);
            if (connected) {
                Logger.debug(StringTable.calling_native_trigger.value());
                TriggerRegistry.this.m(1 << trigger.ordinal(), intent);
            }
        }
    }

    private Context     context;
    private Handler     handler; // for running receivers in a seperate loop thread
    private EnumSet<TriggerType> activeTriggers;
    private TriggerReceiver[]    receivers;

    public final native void m(int triggerMask, Intent intent);
}
