package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.internal.ResourceManager;

/**
 * Manager interface specific to Credentials
 */
public interface CredentialManager 	extends ResourceManager<Credential> 
{
}
