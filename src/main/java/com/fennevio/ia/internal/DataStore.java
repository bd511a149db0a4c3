package com.fennevio.ia.internal;

import com.fennevio.ia.internal.ProtectionPolicy.PolicyId;
import com.fennevio.ia.service.beans.Identifier;
import com.fennevio.ia.service.beans.Parameter;

/**
 * A store's persistent tables: protection policies with their protect and lock parameters, and
 * data items with their parameters, each item under an alias and a policy.
 */
public interface DataStore {
    SystemTypePolicy getPolicy(PolicyId policyId) throws PolicyNotFoundException, DatabaseException;

    boolean updatePolicy(PolicyId policyId, byte[] type, byte[] lockType) throws DataItemNotFoundException, DatabaseException;

    boolean updatePolicyParams(PolicyId policyId, Parameter[] protectParams, Parameter[] lockParams) throws PolicyNotFoundException, DatabaseException;

    Identifier[] getAllPolicyIds() throws DatabaseException;

    Identifier[] getIdsByParams(String type, String[] names, char[][] values) throws DatabaseException;

    DataItem.DataItemId[] insertDataItems(DataItem[] dataItems) throws DatabaseException, DataItemExistsException;

    DataItem.DataItemId[] deleteDataItemsByAlias(String[] aliases) throws DataItemNotFoundException, DatabaseException;

    String[] getAliases(DataItem.DataItemId[] ids) throws DataItemNotFoundException, DatabaseException;

    DataItem insertDataItem(String alias, byte[] value, Parameter[] parameters, PolicyId policyId) throws DatabaseException;

    void updateDataItem(DataItem.DataItemId id, byte[] value, Parameter[] parameters) throws DataItemNotFoundException, DatabaseException;

    Identifier[] getIdsByParamName(String type, String name) throws PolicyNotFoundException, DatabaseException;

    Parameter[] getParams(Identifier identifier) throws DatabaseException, DataItemNotFoundException;

    PolicyId insertPolicy(PolicyId policyId, byte[] type, Parameter[] protectParams, byte[] lockType, Parameter[] lockParams) throws DatabaseException;

    DataItem getDataItem(DataItem.DataItemId id, boolean publicOnly) throws DataItemNotFoundException, DatabaseException;

    void deleteDataItem(String id) throws DatabaseException, DataItemNotFoundException;

    DataItem.DataItemId[] updateDataItems(DataItem[] dataItems) throws DataItemNotFoundException, DatabaseException;

    DataItem[] getDataItemsByAliases(String[] aliases, boolean[] publicOnly) throws DatabaseException;

    Identifier[] getIdsByAlias(String type, String alias) throws DatabaseException;

    DataItem.DataItemId[] getDataItemIdsByPolicy(PolicyId policyId) throws DatabaseException;
}
