package com.dratarel.mobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JsonDataTest {

    @Test
    public void readsTheFirstItemAndTheErrorFieldsOfServerJson() {
        JsonData json = JsonData.fromJson(
                "{\"errorCode\":\"E1\",\"errorMessage\":\"bad\",\"data\":[{\"view\":\"X\",\"count\":5,\"rate\":2.5,\"on\":true},{\"view\":\"Y\"}]}");

        assertEquals("E1", json.getErrorCode());
        assertEquals("bad", json.getErrorMessage());
        assertEquals(2, json.size());
        assertEquals("X", json.getString("view"));
        assertEquals("Y", json.get(1).getString("view"));
        // numbers come back without a trailing ".0" unless they have a fraction
        assertEquals("5", json.get(0).getString("count"));
        assertEquals(Integer.valueOf(5), json.getInteger("count"));
        assertEquals(2.5, json.get(0).getDouble("rate"), 0.0);
        assertTrue(json.getBoolean("on"));
        assertNull(json.getString("missing"));
    }

    @Test
    public void setStringCreatesTheFirstItemOfAnEmptyList() {
        JsonData json = new JsonData();
        assertNull(json.getString("otp"));
        assertFalse(json.getBoolean("FLIK_REJECT_SUCCESS"));

        json.setString("FLIK_REJECT_SUCCESS", "TRUE");

        assertEquals(1, json.size());
        assertTrue(json.getBoolean("FLIK_REJECT_SUCCESS"));
    }
}
