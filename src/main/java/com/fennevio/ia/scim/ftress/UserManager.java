/*
 * Narrows the generic resource manager to User resources, adding no methods.
 */
package com.fennevio.ia.scim.ftress;

import com.fennevio.ia.internal.ResourceManager;

public interface UserManager extends ResourceManager<User> 
{
}
