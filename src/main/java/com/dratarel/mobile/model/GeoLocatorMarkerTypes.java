package com.dratarel.mobile.model;

/**
 * The kinds of places the geo locator shows (server: marker types), one data item per type with its "typeId" and
 * "name". An item whose "checked" is false is filtered out of the map and list; a type is shown otherwise.
 */
public class GeoLocatorMarkerTypes extends JsonData {

    public static final String TYPEID = "typeId";
    public static final String CHECKED = "checked";

    public boolean isChecked(Integer typeId) {
        for (DataItem type : getData()) {
            Integer id = type.getInteger(TYPEID);
            if (id != null && id.equals(typeId)) {
                return type.get(CHECKED) == null || type.getBoolean(CHECKED);
            }
        }
        return true;
    }
}
