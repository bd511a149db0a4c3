/*
 * Protects keys and data with two layers: an inner one keyed by PasswordEncryptor.deriveKey from
 * the password and salt, and an outer one using getKey(true) from DeviceProtectorLegacy.
 * encryptKey serializes a key, passes it through encrypt and wraps the bytes as a Key; decryptKey
 * reverses these steps through decrypt. In the batch methods the work is split with the
 * superclass: encryptAll adds the inner layer to each item and then calls the superclass, and
 * decryptAll calls the superclass first and then removes the inner layer. A BadPaddingException
 * during decryption is reported as an invalid password, and other failures become
 * InternalErrorException.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;

import android.content.Context;

import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordKeyProtector extends DeviceProtectorLegacy
{
  private static final Logger LOGGER = LoggerFactory.getLogger(PasswordKeyProtector.class);

  /**
   * Copied on construction, so later changes to the caller's array do not reach it; it may be
   * null.
   */
  protected char[] password;

  public PasswordKeyProtector(final Context context, final Policy policy, final byte[] keyData, final byte[] saltData, final char[] password, final KeyStoreBase options)
    throws RequiredParameterException, InternalErrorException
  {
    super(context, policy, keyData, saltData, options);

    if (password != null)
      this.password = Arrays.copyOf(password, password.length); 
    else
      this.password = password;
  }

  @Override
  public Key encryptKey(final Key key)
    throws InternalErrorException, KeyAccessException
  {
    LOGGER.debug("-->");

    Key secretKey;

    try
    {
      final SerializedKey serializedKey = new SerializedKey(key);
      final byte[] encryptedKey = encrypt(serializedKey.toBytes());
      // The ciphertext is given the AES label only so it can travel as a Key; decryptKey reads it
      // back through getEncoded.
      secretKey = new SecretKeySpec(encryptedKey, "AES");
    }
    catch (final Throwable e)
    {
      LOGGER.error("<-- InternalErrorException: Cannot encrypt", e);
      throw new InternalErrorException("Encryption failure", e);
    }

    LOGGER.debug("<-- returned secretkey");

    return secretKey;
  }

  @Override
  public Key decryptKey(final Key key)
    throws AuthenticationException, InternalErrorException, KeyAccessException
  {
    LOGGER.debug("-->");

    Key decryptedKey;

    try
    {
      final byte[] decryptedBytes = decrypt(key.getEncoded());
      decryptedKey = new SerializedKey(decryptedBytes).toKey();
    }
    catch (final AuthenticationException e)
    {
      // Rethrown unchanged so callers can tell a wrong password from other failures; this catch
      // must come before the Throwable one, which would otherwise wrap it.
      LOGGER.error("<-- AuthentationException: Cannot decrypt", e);
      throw e;
    }
    catch (final Throwable e)
    {
      LOGGER.error("<-- InternalErrorException: Cannot decrypt", e);
      throw new InternalErrorException("Decryption failure", e);
    }

    LOGGER.debug("<-- return key");

    return decryptedKey;
  }

  @Override
  public char[] getPassword()
    throws KeyAccessException, InternalErrorException
  {
    LOGGER.debug("-->");
    LOGGER.debug("<-- returned value");

    // With no password there is no copy to return, so callers get an InternalErrorException
    // instead of null.
    if (password == null)
      throw new InternalErrorException("No password set", (Throwable) null);

    // Returns a copy, so callers can clear or change it without touching the stored password.
    return Arrays.copyOf(password, password.length);
  }

  @Override
  public byte[] encrypt(final byte[] data)
    throws KeyAccessException, InternalErrorException
  {
    LOGGER.debug("-->");

    byte[] encrypted;

    try
    {
      // The password layer is applied first and the device key second, and decrypt must undo them
      // in the reverse order. The password key is derived again on every call.
      final byte[] innerEncrypted = PasswordEncryptor.encrypt(data, PasswordEncryptor.deriveKey(password, salt));
      encrypted = PasswordEncryptor.encrypt(innerEncrypted, getKey(true));
    }
    catch (final Throwable e)
    {
      LOGGER.error("<-- InternalErrorException: Cannot encrypt", e);
      throw new InternalErrorException("Encryption failure", e);
    }

    LOGGER.debug("<-- return bytes");

    return encrypted;
  }

  @Override
  public byte[] decrypt(final byte[] data)
    throws KeyAccessException, AuthenticationException, InternalErrorException
  {
    LOGGER.debug("-->");

    byte[] decrypted;

    try
    {
      // The outer device layer comes off first, mirroring encrypt.
      final byte[] outerDecrypted = PasswordEncryptor.decrypt(data, getKey(true));
      decrypted = PasswordEncryptor.decrypt(outerDecrypted, PasswordEncryptor.deriveKey(password, salt));
    }
    catch (final BadPaddingException e)
    {
      // A padding failure at either layer is reported as an invalid password rather than as an
      // internal error.
      LOGGER.error("<-- AuthenticationException: Cannot decrypt", e);
      throw new AuthenticationException("Invalid password given");
    }
    catch (final Throwable e)
    {
      LOGGER.error("<-- InternalErrorException: Cannot decrypt", e);
      throw new InternalErrorException("Decryption failure", e);
    }

    LOGGER.debug("<-- return bytes");

    return decrypted;
  }

  @Override
  public final ArrayList<byte[]> decryptAll(final ArrayList<byte[]> items)
    throws KeyAccessException, InternalErrorException, AuthenticationException
  {
    LOGGER.debug("-->");

    new ArrayList<byte[]>();
    final ArrayList<byte[]> decryptedItems = new ArrayList();
    // Derived once and reused for every item, unlike decrypt, which derives it again on each call.
    final Key key = PasswordEncryptor.deriveKey(password, salt);
    try
    {
      final Iterator iterator = super.decryptAll(items).iterator();
      while (iterator.hasNext())
      {
        final byte[] item = (byte[])iterator.next();
        byte[] decryptedItem = null;
        // Null entries stay null, so each output position still matches its input position.
        if (item != null) {
          decryptedItem = PasswordEncryptor.decrypt(item, key);
        }
        decryptedItems.add(decryptedItem);
      }
    }
    catch (BadPaddingException e)
    {
      LOGGER.error("<-- AuthenticationExcetpion: Cannot decrypt", e);
      throw new AuthenticationException("Invalid password given");
    }
    catch (final Throwable e)
    {
      LOGGER.error("<-- InternalErrorException: Cannot decrypt", e);
      throw new InternalErrorException("Decryption failure", e);
    }

    LOGGER.debug("<-- return bytes");

    return decryptedItems;
  }

  @Override
  public final ArrayList<byte[]> encryptAll(final ArrayList<byte[]> items)
    throws KeyAccessException, InternalErrorException
  {
    LOGGER.debug("-->");

    new ArrayList<byte[]>();
    final ArrayList<byte[]> encryptedItems = new ArrayList();
    // A null items list fails at the iterator and surfaces as InternalErrorException.
    final Key key = PasswordEncryptor.deriveKey(password, salt);
    ArrayList<byte[]> result;
    try
    {
      Iterator<byte[]> iterator = items.iterator();
      byte[] item;
      while (iterator.hasNext())
      {
        item = iterator.next();
        // Null items are passed on as null, which keeps the list the same length as the input.
        if (item != null)
          item = PasswordEncryptor.encrypt(item, key);
        else
          item = null;
        encryptedItems.add(item);
      }
      // The list with the inner layer added goes to the superclass, and its result is returned as
      // it is.
      result = super.encryptAll(encryptedItems);
    }
    catch (final Throwable e)
    {
      LOGGER.error("<-- InternalErrorException: Cannot encrypt", e);
      throw new InternalErrorException("Encryption failure", e);
    }

    LOGGER.debug("<-- return bytes");

    return result;
  }
}
