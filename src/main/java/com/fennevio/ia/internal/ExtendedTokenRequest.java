package com.fennevio.ia.internal;

import com.nimbusds.oauth2.sdk.AuthorizationGrant;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.SerializeException;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.util.URLUtils;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ExtendedTokenRequest extends TokenRequest {
   private final RequestContext context;
   private String mode;
   private DeviceId deviceId;
   private String channel;
   private String authType;
   private boolean noToken;

   /**
    * context, deviceId and mode stay null, so none of them is sent unless set later.
    */
   public ExtendedTokenRequest(URI uri, ClientID clientID, AuthorizationGrant authorizationGrant) {
      super(uri, clientID, authorizationGrant);
      this.context = null;
   }

   public ExtendedTokenRequest(URI uri, ClientID clientID, AuthorizationGrant authorizationGrant, RequestContext context, DeviceId deviceId, String mode) {
      super(uri, clientID, authorizationGrant, (Scope)null);
      this.context = context;
      this.deviceId = deviceId;
      this.mode = mode;
   }

   public final void setDeviceId(DeviceId deviceId) {
      this.deviceId = deviceId;
   }

   public final void setAuthType(String authType) {
      this.authType = authType;
   }

   public final void setNoToken(boolean noToken) {
      this.noToken = noToken;
   }

   @Override
   public final HTTPRequest toHTTPRequest() throws SerializeException {
      HTTPRequest httpRequest = super.toHTTPRequest();
      Map<String, List<String>> queryParams = httpRequest.getQueryParameters();
      if(this.context != null) {
         queryParams.put("context", Collections.singletonList(this.context.encode()));
      }

      if(this.deviceId != null && this.deviceId.getValue() != null) {
         queryParams.put("device_id", Collections.singletonList(this.deviceId.getValue()));
      }

      if(this.mode != null) {
         queryParams.put("mode", Collections.singletonList(this.mode));
      }

      if(this.authType != null) {
         queryParams.put("authType", Collections.singletonList(this.authType));
      }

      if(this.channel != null) {
         queryParams.put("channel", Collections.singletonList(this.channel));
      }

      if(this.noToken) {
         queryParams.put("noToken", Collections.singletonList("1"));
      }

      httpRequest.setQuery(URLUtils.serializeParameters(queryParams));
      return httpRequest;
   }

   public final void setMode(String mode) {
      this.mode = mode;
   }

   public final void setChannel(String channel) {
      this.channel = channel;
   }
}
