/*
 * Extends EncryptedSecretKeyData so that every key, data and password operation first tries to
 * fill the inherited password from the policy and then delegates unchanged to the superclass. Only
 * a BioPasswordPolicy can supply the password; for any other policy these methods simply delegate.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;

import android.content.Context;

import java.security.Key;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolicyKeyProtector extends EncryptedSecretKeyData
{
  private static final Logger LOGGER = LoggerFactory.getLogger(PolicyKeyProtector.class);
  
  public PolicyKeyProtector(final Context context, final Policy policy, final byte[] keyData, final byte[] saltData, final char[] password, final KeyStoreBase options)
    throws RequiredParameterException, InternalErrorException
  {
     super(policy, keyData, saltData, password, options);
  }

  // Fetches the password from the policy on first use.
  public final void loadPassword()
    throws InternalErrorException
  {
     // Once a password is held, it is kept and the policy is not asked again. If the policy is not
     // a BioPasswordPolicy, the password stays null and every call checks again.
     if (password == null) {
       if ((policy instanceof BioPasswordPolicy)) {
         password = ((BioPasswordPolicy)policy).getPassword();
       }
     }
  }

  @Override
  public Key encryptKey(final Key key)
    throws InternalErrorException
  {    
    LOGGER.debug("-->");
    // Runs before delegating, so the superclass call sees any password the policy can supply.
    loadPassword();
    LOGGER.debug("<-- return key");
    
    return super.encryptKey(key);
  }

  @Override
  public Key decryptKey(final Key key)
    throws AuthenticationException, InternalErrorException
  {
    LOGGER.debug("-->");
    loadPassword();
    LOGGER.debug("<-- return key");
    
    return super.decryptKey(key);
  }

  @Override
  public char[] getCurrentPassword()
    throws InternalErrorException
  {
    // Each of the three password getters loads first, so even a call that only reads the password
    // can query the policy.
    loadPassword();
    return super.getCurrentPassword();
  }

  @Override
  public char[] getStoredPassword()
    throws InternalErrorException
  {
    loadPassword();
    return super.getStoredPassword();
  }

  @Override
  public char[] getPassword()
    throws InternalErrorException
  {
    loadPassword();
    return super.getPassword();
  }

  @Override
  public byte[] encrypt(final byte[] data)
    throws InternalErrorException
  {
    LOGGER.debug("-->");
    // Encrypting and decrypting raw data also trigger the lookup, so a data call made before any
    // key call still gets the policy password.
    loadPassword();
    LOGGER.debug("<-- return bytes");

    return super.encrypt(data);
  }

  @Override
  public byte[] decrypt(final byte[] data)
    throws AuthenticationException, InternalErrorException
  {
    LOGGER.debug("-->");
    loadPassword();
    LOGGER.debug("<-- return bytes");

    return super.decrypt(data);
  }
}
