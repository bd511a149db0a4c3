/*
 * Extends the generic authenticator manager with one extra call that sends an authenticator's
 * action and returns an Action, throwing either SCIM exception type.
 */
package com.fennevio.ia.scim.ftress.auth;

import com.fennevio.ia.internal.ResourceManager;
import com.fennevio.ia.internal.ScimClientException;
import com.fennevio.ia.internal.ScimException;
import com.fennevio.ia.scim.ftress.Action;

public interface AuthenticatorManager extends ResourceManager<Authenticator> {


	/**
		Performs the action carried by the given authenticator.
	*/
	public Action action(Authenticator authenticator) throws ScimException,
		ScimException, ScimClientException;
}
