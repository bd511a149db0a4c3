/*
 * Gives devices the generic resource manager operations and adds no methods.
 */
package com.fennevio.ia.scim.ftress.device;

import com.fennevio.ia.internal.ResourceManager;

public interface DeviceManager extends ResourceManager<Device> {


}
