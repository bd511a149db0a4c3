package com.fennevio.ia.internal;

import java.util.List;

import net.minidev.json.JSONObject;

/**
 * The context a token request sends along ("context" parameter): its service parameters as one
 * JSON object of names and values.
 */
public final class RequestContext {
    private final List<ServiceParameter> parameters;

    public RequestContext(List<ServiceParameter> parameters) {
        this.parameters = parameters;
    }

    public String encode() {
        JSONObject json = new JSONObject();
        for (ServiceParameter parameter : parameters) {
            json.put(parameter.getName(), parameter.getValue());
        }
        return json.toJSONString();
    }
}
