/*
 * A silent lock policy that never reports itself locked, ignores the attempt count and throws
 * AuthenticationException only when a wrong password is flagged. Each check is logged at debug
 * level before the decision is made.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.protectionpolicy.LockPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ANSSIObjectIdentifiers extends CAKeyUpdAnnContent {
  private static final Logger logger = LoggerFactory.getLogger(ANSSIObjectIdentifiers.class);
  
  public ANSSIObjectIdentifiers() {
    super(LockPolicy.LockType.SILENT.name());
    setType(LockPolicy.LockType.SILENT.name());
  }
  
  @Override
  protected final void authenticate(int value, boolean invalidPassword) throws AuthenticationException {
    Logger logger2 = logger;
    StringBuilder stringBuilder = new StringBuilder("evaluate: ");
    stringBuilder.append(String.valueOf(invalidPassword));
    logger2.debug(stringBuilder.toString());
    // Only the password flag decides the outcome, so repeated failures never escalate into a lock.
    if (invalidPassword)
      throw new AuthenticationException("Silent lock policy, invalid password"); 
  }
  
  @Override
  public String toString() {
    return "SilentLockPolicy";
  }
  
  @Override
  public final boolean isLocked(int value) {
    return false;
  }
}
