package com.fennevio.ia.internal;

import java.util.List;

/**
 * Error body of a SCIM response (RFC 7644, section 3.12); schemas and status are read with the rest.
 */
public class ErrorResponse {
    private List<String> schemas;
    private String status;
    private String scimType;
    private String detail;

    public void setSchemas(List<String> schemas) {
        this.schemas = schemas;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScimType() {
        return scimType;
    }

    public void setScimType(String scimType) {
        this.scimType = scimType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
