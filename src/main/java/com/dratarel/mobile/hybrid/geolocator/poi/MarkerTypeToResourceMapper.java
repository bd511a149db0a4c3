/*
 * Builds a drawable resource name from the icon type and the marker type id, then resolves it to a
 * resource id through the application. MAP and LIST choose the map or list prefix. Ids 503, 500
 * and 502 choose partner, atm and kiosk, and any other id chooses branch; for example, MAP with
 * 500 gives ic_geo_marker_map_atm. When no session is active, a suffix from the string resources
 * is appended.
 */
package com.dratarel.mobile.hybrid.geolocator.poi;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;

public class MarkerTypeToResourceMapper {
    public static int getMarkerIconResource(HalApplication application, MarkerIconType type, Integer typeId) {
        String resourceName = "ic_geo_marker_map_partner";
        if (MarkerIconType.MAP.equals(type) || MarkerIconType.LIST.equals(type)) {
            String iconPrefix = "ic_geo_marker_" + (MarkerIconType.MAP.equals(type) ? "map" : "list") + "_";
            String iconSuffix;
            // typeId must not be null, because the switch unboxes it.
            switch (typeId) {
                case 503:
                    iconSuffix = "partner";
                    break;

                case 500:
                    iconSuffix = "atm";
                    break;

                case 502:
                    iconSuffix = "kiosk";
                    break;

                default:
                    iconSuffix = "branch";
                    break;
            }
            resourceName = iconPrefix + iconSuffix;
        }
        if (!application.isSessionActive()) {
            resourceName += application.getString(R.string.setting_prelogin_icon_suffix);
        }
        return application.getDrawableId(resourceName);
    }

    public enum MarkerIconType {
        LIST,
        MAP
    }
}
