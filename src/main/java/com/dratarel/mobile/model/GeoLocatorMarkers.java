package com.dratarel.mobile.model;

/**
 * The geo locator's places (branches, ATMs...), as the server's location list gives them: one data item per place.
 * The keys below name the item's fields; distance text and value are added by the app once the user's location is
 * known.
 */
public class GeoLocatorMarkers extends JsonData {

    public static final String DOCID = "docId";
    public static final String TYPEID = "typeId";
    public static final String TYPE_TEXT_ID = "typeTextId";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String WEB_LINK = "webLink";
    public static final String PICTURE_LINK = "pictureLink";
    public static final String DESCRIPTION = "description";
    public static final String OPEN_TIME = "openTime";
    public static final String DISTANCE_TEXT = "distanceText";
    public static final String DISTANCE_FLOAT = "distanceFloat";
}
