package com.dratarel.mobile.model;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The JSON that the web pages, the server and the assets hand to the app:
 * {"errorCode": ..., "errorMessage": ..., "data": [{...}, ...]}. The single-value getters and
 * setters work on the first data item, which setString creates when the list is empty.
 */
public class JsonData {

    /**
     * Values of a menu item's "show": when the item is listed.
     */
    public enum Show {
        PreLoginOnly,
        PostLoginOnly
    }

    private String errorCode;
    private String errorMessage;
    private ArrayList<DataItem> data = new ArrayList<>();

    public JsonData() {
    }

    public JsonData(DataItem item) {
        add(item);
    }

    /**
     * Null for null or empty text; a JSON syntax error is thrown.
     */
    public static JsonData fromJson(String json) {
        return new Gson().fromJson(json, JsonData.class);
    }

    public ArrayList<DataItem> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public DataItem get(int index) {
        return getData().get(index);
    }

    public int size() {
        return getData().size();
    }

    public void add(DataItem item) {
        getData().add(item);
    }

    public String getString(String key) {
        return size() == 0 ? null : get(0).getString(key);
    }

    public void setString(String key, String value) {
        if (size() == 0) {
            add(new DataItem());
        }
        get(0).setString(key, value);
    }

    public Integer getInteger(String key) {
        return size() == 0 ? null : get(0).getInteger(key);
    }

    public boolean getBoolean(String key) {
        return size() != 0 && get(0).getBoolean(key);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
