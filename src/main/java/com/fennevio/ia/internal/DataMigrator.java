/*
 * Brings stored data items and their secret keys up to the current storage version. Each public
 * entry point first asks VersionChecker.compareVersion whether an item is older. If it is,
 * updateDataTo60 re-reads, re-encrypts and re-stamps the item, and updateKeyTo60 then rewrites the
 * matching key record using that updated item, so the key step always runs after the data step.
 * Both steps work through the shared SecureStore and the caller's Protector. A wrong password
 * surfaces as InvalidPasswordException, while other failures are logged and skipped.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.InvalidPasswordException;

import android.content.Context;

import java.security.Key;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.spec.SecretKeySpec;

import unnamed.Logger2;
import unnamed.LoggerProvider;

public class DataMigrator extends VersionChecker {
   private static final Logger2 log = LoggerProvider.getLogger(DataMigrator.class);
   private Context context;
   private String id;
   private SecureStore database;

   public DataMigrator(Context context, String id, SecureStore database) {
      super(context, id);
      this.context = context;
      this.id = id;
      this.database = database;
   }

   /**
    * Casts protectorObject to Protector; any other type ends in the Throwable handler and returns
    * null. Returns the rewritten item, or null on any failure other than a wrong password.
    */
   private DataItem updateDataTo60(DataItem.DataItemId itemId, Object protectorObject) throws InvalidPasswordException {
      try {
         log.debug("updateDataTo60  for id : " + itemId);
         Protector protector = (Protector)protectorObject;
         Policy policy = protector.getPolicy();
         if (policy != null) {
            log.debug("policy type : " + policy.getType());
         }

         // The password is checked through checkAndLock only when the policy type string contains
         // "PASSWORD"; other policies go straight to reading the item.
         if (policy != null && policy.getType().contains(SecurityTypes.ProtectorType.PASSWORD.name())) {
            this.database.checkAndLock(policy, protector.getPassword());
         }

         log.debug("protector is validated");
         DataItem item = (new DatabaseAdapter(this.context, this.id)).getDataItem(itemId, true);

         // a failure while reading the stored value back is only logged
         try {
            // If it cannot be decrypted, the item keeps its stored value and migration goes on.
            item.setData(protector.decrypt(item.getData()));
            log.debug("dataItem set with new values");
         } catch (Exception e) {
            log.debug("Failed: " + e.getMessage());
         }

         Parameter[] attributes = item.getParams();
         ParameterUtils.encrypt(attributes, protector);
         // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and the
         // remove and add calls below would throw on it.
         List<Parameter> attributeList = new ArrayList<>(Arrays.asList(attributes));
         Parameter versionAttribute = ParameterUtils.findParameter(attributes, "tk_item_version");
         Parameter newVersionAttribute;
         // Both branches stamp the current version; the update branch first drops the old entry so
         // the item keeps a single tk_item_version. Example: [a, tk_item_version=5] becomes [a,
         // tk_item_version=current], with the version now last.
         if (versionAttribute == null) {
            log.debug("add parameter version");
            newVersionAttribute = ParameterUtils.createParameter("tk_item_version", Integer.valueOf(this.getCurrentVersion()));
         } else {
            log.debug("update parameter version");
            attributeList.remove(versionAttribute);
            newVersionAttribute = ParameterUtils.createParameter("tk_item_version", Integer.valueOf(this.getCurrentVersion()));
         }

         attributeList.add(newVersionAttribute);
         item.setParams(attributeList.toArray(new Parameter[attributeList.size()]));
         log.debug("updating database with renewed dataItem " + itemId);
         this.database.updateDataItem(item, protector, false);
         return item;
      } catch (InvalidPasswordException e) {
         log.error("AuthenticationException");
         // Rethrown with the same error code but a fixed message.
         throw new InvalidPasswordException(e.getErrorCode(), "Invalid password given");
      } catch (Throwable e) {
         log.warn("Failed to update data to 6 " + e.getMessage());
         return null;
      }
   }

   /**
    * Rewrites the key record for keyId using the migrated item's alias and parameters. If the key
    * store has no cached device secret, it is first set to the store's legacy UID, and then the
    * key is fetched with the protector's password. Every failure, including a KeyStoreException
    * rewrapped as DataStoreException, ends in the outer handler and is only logged.
    */
   private void updateKeyTo60(SecretKeyData.KeyItemId keyId, DataItem item, Object protectorObject, KeyStoreBase keyStore) {
      try {
         log.debug("updateKeyTo60 for id : " + keyId);
         Protector protector = (Protector)protectorObject;
         if (keyStore.getCachedDeviceSecret() == null) {
            log.debug("Get legacy device info UID");
            keyStore.setCachedDeviceSecret(this.database.getLegacyUid());
         }

         Key key;
         try {
            char[] password = protector.getPassword();
            key = keyStore.getKey(SecureKeyStore.getAlias(keyId), password);
         } catch (KeyStoreException e) {
            throw new DataStoreException(e.getMessage());
         }

         Parameter keyLengthAttribute = ParameterUtils.findParameter(item.getParams(), "KeyLength");
         Key secretKey = key;
         // With a KeyLength attribute, the key is cut to its first keyLength bytes and rewrapped
         // as AES; e.g. 32 encoded bytes with KeyLength 16 keep bytes 0 to 15. A KeyLength at or
         // above the encoded length leaves the key unchanged.
         if (keyLengthAttribute != null) {
            byte[] encoded = key.getEncoded();
            int keyLength = ((Integer)ParameterUtils.toValue(keyLengthAttribute)).intValue();
            // cut the key down to the stored key length
            if (keyLength < encoded.length) {
               byte[] shortened = new byte[keyLength];
               System.arraycopy(encoded, 0, shortened, 0, keyLength);
               secretKey = new SecretKeySpec(shortened, "AES");
            }
         }

         // The record stores both the possibly shortened key and the full encoded bytes of the key
         // fetched from the store.
         SecretKeyData record = new SecretKeyData(keyId, item.getAlias(), item.getParams(), protector.getPolicy().getPolicyId(), secretKey, key.getEncoded());
         this.database.updateKeyItem(record, protector);
      } catch (Throwable e) {
         log.warn("Error on update to 5.1 : " + e.getMessage());
      }

   }

   @Override
   public final void migrateData(DataItem.DataItemId itemId, Object protector) throws InvalidPasswordException {
      // Migrates only when compareVersion is negative; the returned item is discarded.
      if (this.compareVersion(itemId) < 0) {
         this.updateDataTo60(itemId, protector);
      }

   }

   /**
    * Migrates every non-null, older item and then its key, in array order. Items whose data step
    * returns null get no key step. Returns true if at least one data step produced an item; a
    * failed key step does not change the result.
    */
   public final boolean updateAll(DataItem[] items, Protector protector, KeyStoreBase keyStore) throws InvalidPasswordException {
      boolean updated = false;

      for(DataItem item : items) {
         if (item != null && this.compareVersion(item.getItemId()) < 0) {
            DataItem updatedItem = this.updateDataTo60(item.getItemId(), protector);
            if (updatedItem == null) {
               continue;
            }
            DataItem.DataItemId updatedId = updatedItem.getItemId();
            // The key id reuses the item's numeric id.
            SecretKeyData.KeyItemId keyId = new SecretKeyData.KeyItemId(Long.valueOf(updatedId.getId()));
            this.updateKeyTo60(keyId, updatedItem, protector, keyStore);
            updated = true;
         }
      }

      return updated;
   }

   @Override
   public final void migrateKey(SecretKeyData.KeyItemId keyId, Object protector, KeyStoreBase keyStore) throws InvalidPasswordException {
      // The item id is parsed from the key id string, so a key id that is not a decimal long
      // throws NumberFormatException.
      DataItem.DataItemId itemId = new DataItem.DataItemId(Long.parseLong(keyId.getId()));
      if (this.compareVersion(itemId) < 0) {
         DataItem item = this.updateDataTo60(itemId, protector);
         this.updateKeyTo60(keyId, item, protector, keyStore);
      }

   }
}
