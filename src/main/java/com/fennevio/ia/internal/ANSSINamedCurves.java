/*
 * A password-protected policy that, once the superclass has loaded its entries, stores a fresh
 * random salt under the "salt" parameter if StoreDataUtils reports the current salt empty, so an
 * existing salt is kept.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;

public abstract class ANSSINamedCurves extends Policy {
  public ANSSINamedCurves(Policy.PolicyId type, Parameter[] entries, CAKeyUpdAnnContent lockPolicy) throws InternalErrorException {
    super(type, SecurityTypes.ProtectorType.PASSWORD.name(), entries, lockPolicy);
    if (StoreDataUtils.isEmpty(getSalt()))
      save(ParameterUtils.createParameter("salt", createSalt())); 
  }
  
  // 64 random bytes used as the salt
  private static byte[] createSalt() throws InternalErrorException {
    return CryptoProvider.getInstance().getRandom().generateSeed(64);
  }
  
  /**
   * Reads back the stored "salt" parameter, converting it to raw bytes.
   */
  public final byte[] getSalt() {
    return (byte[])ParameterUtils.toValue(lookup("salt"));
  }
}
