package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;

/**
 * A store's protection policies as the policy manager (DLSet) serves them: read one by id, write
 * its parameters and lock parameters, add a new one.
 */
public interface PolicyManager {
    Policy readPolicy(Policy.PolicyId policyID) throws ItemNotFoundException, RequiredParameterException,
            InternalErrorException, UnsupportedDeviceException;

    void setPolicyParams(Policy.PolicyId policyID, Parameter[] parameters, Parameter[] lockParameters)
            throws ItemNotFoundException, RequiredParameterException, InternalErrorException,
            UnsupportedDeviceException;

    Policy createPolicy(String type, CAKeyUpdAnnContent lockPolicy, Parameter[] parameters)
            throws RequiredParameterException, InternalErrorException, UnsupportedDeviceException;
}
