/*
 * Declares the storage operations for protected data as overloaded read, write, process, convert
 * and lookup methods, keyed by protection policy ids, item ids, names or containers. Many
 * overloads differ only in parameter types, so a call passing a bare null argument can be
 * ambiguous at compile time and needs a cast. Every method declares DataStoreException; some also
 * declare DataItemNotFoundException, DataStoreAccessException or DataItemFormatException.
 */
package com.fennevio.ia.internal;

public interface SecureDataStore {
   PolicyRecord read(ProtectionPolicy.PolicyId policyId) throws DataStoreAccessException, DataStoreException;

   boolean read(ProtectionPolicy.PolicyId policyId, byte[] data, byte[] otherData) throws DataItemNotFoundException, DataStoreException;

   boolean read(ProtectionPolicy.PolicyId policyId, DataAttribute[] attributes, DataAttribute[] otherAttributes) throws DataStoreAccessException, DataStoreException;

   DataContainer[] read() throws DataStoreException;

   DataContainer[] read(String name, String[] names, char[][] values) throws DataStoreException;

   DataItem.DataItemId[] read(DataItem[] items) throws DataStoreException, DataItemFormatException;

   DataItem.DataItemId[] read(String[] names) throws DataItemNotFoundException, DataStoreException;

   String[] read(DataItem.DataItemId[] ids) throws DataItemNotFoundException, DataStoreException;

   DataItem write(String name, byte[] data, DataAttribute[] attributes, ProtectionPolicy.PolicyId policyId) throws DataStoreException;

   void write(DataItem.DataItemId id, byte[] data, DataAttribute[] attributes) throws DataItemNotFoundException, DataStoreException;

   DataContainer[] write(String name, String value) throws DataStoreAccessException, DataStoreException;

   DataAttribute[] write(DataContainer container) throws DataStoreException, DataItemNotFoundException;

   ProtectionPolicy.PolicyId process(ProtectionPolicy.PolicyId policyId, byte[] data, DataAttribute[] attributes, byte[] otherData, DataAttribute[] otherAttributes) throws DataStoreException;

   DataItem process(DataItem.DataItemId id, boolean flag) throws DataItemNotFoundException, DataStoreException;

   void process(String name) throws DataStoreException, DataItemNotFoundException;

   DataItem.DataItemId[] process(DataItem[] items) throws DataItemNotFoundException, DataStoreException;

   DataItem[] convert(String[] names, boolean[] flags) throws DataStoreException;

   DataContainer[] lookup(String name, String value) throws DataStoreException;

   DataItem.DataItemId[] lookup(ProtectionPolicy.PolicyId policyId) throws DataStoreException;
}
