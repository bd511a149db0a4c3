package com.talratia.clicktrack;

import android.content.Context;

import com.talratia.otrf.device.Logger;
import com.talratia.taz.strings.StringTable;

import java.lang.reflect.Method;

public final class ProviderFactory {

    /**
     * Picks the Play services provider only when the reflective availability check returns 0 and
     * its constructor succeeds. Any exception in either step falls back to
     * LocationManagerProvider, so this never returns null.
     */
    private static LocationProvider2 selectProvider(Context appCtx) {
        LocationProvider2 locProv = null;

        boolean play_installed = false;
        try {
            Class<?> gplayUtilClass = Class.forName(StringTable.class_gl_play_service_utils.value());
            Method m = gplayUtilClass.getMethod(StringTable.method_isgoogleplay_available.value(), new Class[]{Context.class});
            Integer res = (Integer) m.invoke(null, appCtx);
            if (res.intValue() == 0) {
                play_installed = true;
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
        if (play_installed) {
            try {
                locProv = new PlayServicesProvider(appCtx);
                Logger.debug(StringTable.using_googleplay_srv.value());
            } catch (Exception e) {
                Logger.debug(e.toString());
            }
        }

        //Fallback:
        if (locProv == null) {
            Logger.debug(StringTable.using_location_manager.value());
            locProv = new LocationManagerProvider(appCtx);
        }

        return locProv;
    }
}
