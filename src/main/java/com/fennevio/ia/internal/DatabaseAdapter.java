/*
 * Stores data items, protection policies and their name/value parameters in a SQLite database and
 * answers lookups over them. Every public instance method other than upgrade takes the lock, opens
 * the connection read-only or read-write, does its work and closes the connection in finally. A
 * read-write open begins a transaction that closeDatabase commits only if the method reached
 * setTransactionSuccessful, so an exception rolls back the whole operation. Parameters sit in
 * child tables (dataitemparams, protectparams, lockparams) keyed by the owner's id, with a protect
 * flag separating WritableParam bytes from plain values converted through StoreDataUtils. Integer
 * row ids are wrapped into identifier classes by buildIdentifiers, and upgrade migrates an older
 * database through the static helpers on the connection it receives.
 */
package com.fennevio.ia.internal;

import com.fennevio.ia.internal.ProtectionPolicy.PolicyId;
import com.fennevio.ia.service.beans.Identifier;
import com.fennevio.ia.service.beans.Parameter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes itself to DatabaseHelper as the third argument in both constructors, so one object serves
 * the queries and also carries the upgrade logic.
 */
public class DatabaseAdapter implements DataStore, UpgradeHandler {
    
    private static final Logger LOG;
    /**
     * The single shared connection. It is null until the first open, is replaced by openReadable
     * or openWritable when the open mode differs, and is closed at the end of every public
     * instance method; it is only touched while holding lock.
     */
    protected SQLiteDatabase database;
    /**
     * Database name from the public constructor, or null from the protected one; upgrade hands it
     * to LegacyKeystoreAdapter.
     */
    private String name;
    /**
     * Monitor that guards database. A public method holding it calls exists, readParameters or
     * deleteParameters, which lock it again; Java monitors are reentrant, so this nesting does not
     * block.
     */
    private Object lock;
    /**
     * Source of connections: openReadable calls getReadableDatabase on it and openWritable calls
     * getWritableDatabase.
     */
    private DatabaseHelper helper;
    /**
     * Used to build the helper and, during upgrade, the key store objects.
     */
    private Context context;
    
    static {
        LOG = LoggerFactory.getLogger(DatabaseAdapter.class);
    }
    
    /**
     * Gives DatabaseHelper a null name, whereas the public constructor gives it the name plus
     * ".db"; name stays null here, and upgrade later passes that null on.
     */
    protected DatabaseAdapter(final Context context) {
        super();
        this.name = null;
        this.lock = new Object();
        DatabaseAdapter.LOG.debug("-->");
        this.context = context;
        this.name = null;
        this.helper = new DatabaseHelper(this.context, null, this);
        DatabaseAdapter.LOG.debug("--<");
    }
    
    /**
     * Example: name "vault" opens "vault.db". String.valueOf turns a null name into the text
     * "null", so a null name here yields "null.db".
     */
    public DatabaseAdapter(final Context context, final String name) {
        super();
        this.name = null;
        this.lock = new Object();
        DatabaseAdapter.LOG.debug("-->");
        this.context = context;
        this.name = name;
        this.helper = new DatabaseHelper(this.context, String.valueOf(name) + ".db", this);
        DatabaseAdapter.LOG.debug("--<");
    }
    
    /**
     * Rewrites one owner's parameter rows as the union of the stored set and the given set.
     * Example: stored a=1, b=2 and given b=9, c=3 end up as a=1, b=9, c=3. Stored rows are read
     * with publicOnly false, so protected rows come back as WritableParam and are written again
     * with their stored bytes because skipProtected is false. Row order follows HashMap iteration,
     * not input order. The only caller holds a write transaction, so a failed insert after the
     * delete is undone with the rest.
     */
    private void replaceParameters(final String table, final Identifier identifier, final Parameter[] newParameters) throws DatabaseException {
        // A null array leaves the stored rows as they are; an empty array rewrites them unchanged.
        if (newParameters == null) {
            DatabaseAdapter.LOG.debug("Skip update. Given null parameters");
            return;
        }
        final Parameter[] parameters = this.readParameters(table, identifier.getId(), false);
        // Stored parameters are merged with the given ones; a given parameter replaces a stored one of the same name
        final HashMap hashMap = new HashMap();
        for (int length = parameters.length, i = 0; i < length; ++i) {
            final Parameter parameter = parameters[i];
            // Null elements are skipped in both the stored and the given arrays.
            if (parameter != null) {
                hashMap.put(parameter.getId(), parameter);
            }
        }
        for (int length2 = newParameters.length, j = 0; j < length2; ++j) {
            final Parameter parameter = newParameters[j];
            if (parameter != null) {
                hashMap.put(parameter.getId(), parameter);
            }
        }
        final Parameter[] params = (Parameter[])hashMap.values().toArray(new Parameter[hashMap.size()]);
        // Delete and re-insert run in one locked block; identifier.getId() must parse as a long or
        // parseLong throws NumberFormatException.
        synchronized (this.lock) {
            this.deleteParameters(table, identifier);
            insertParameters(this.database, table, Long.parseLong(identifier.getId()), params, false);
        }
    }
    
    /**
     * Reports whether table has a row whose key column equals value. key is spliced into the
     * selection text as a column name while value is bound as an argument. Any exception from the
     * query is logged and turned into false, so callers treat a read error like a missing row and
     * raise their not-found exception.
     */
    private boolean exists(final String table, final String key, final String value) {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> table = " + table);
            DatabaseAdapter.LOG.debug("--> key   = " + key);
            DatabaseAdapter.LOG.debug("--> value = " + value);
        }
        boolean moveToFirst = false;
        synchronized (this.lock) {
            Cursor query = null;
            try {
                // Only the key column is fetched, since just the presence of a row matters.
                query = this.database.query(table, new String[] { key }, String.valueOf(key) + "=?", new String[] { value }, (String)null, (String)null, (String)null);
                // moveToFirst is true only when the cursor holds at least one row.
                moveToFirst = query.moveToFirst();
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("Error while reading db: " + t.toString());
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
        }
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returns existance " + moveToFirst);
        }
        return moveToFirst;
    }
    
    /**
     * Updates one item located by its alias inside the caller's open write transaction: it
     * replaces the value, resolves the row id, then deletes all of the item's parameter rows and
     * re-inserts the given ones with skipProtected true. WritableParam entries in the array are
     * therefore dropped, and protected rows stored earlier are gone afterwards. Called from
     * updateDataItems.
     */
    private DataItem.DataItemId updateDataItem(final DataItem dataItem) throws DatabaseException, DataItemNotFoundException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("-->");
        }
        synchronized (this.lock) {
            DataItem.DataItemId id = null;
            Cursor query = null;
            try {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("value", dataItem.getData());
                // Zero updated rows means no row has this alias; the DatabaseException thrown here
                // is caught below and wrapped in another DatabaseException.
                if (this.database.update("dataitem", contentValues, String.valueOf("alias") + "=?", new String[] { dataItem.getAlias() }) <= 0) {
                    throw new DatabaseException("Update failure");
                }
                // An id already carried by the item is used as is, without checking that it
                // matches the alias; otherwise the row is read back by alias to get its id.
                if (dataItem.getItemId() != null) {
                    id = dataItem.getItemId();
                }
                else {
                    query = this.database.query("dataitem", (String[])null, String.valueOf("alias") + "=?", new String[] { dataItem.getAlias() }, (String)null, (String)null, (String)null);
                    if (query != null) {
                        query.moveToFirst();
                        final long rowId = query.getLong(query.getColumnIndex("id"));
                        id = new DataItem.DataItemId(rowId);
                    }
                }
                if (id == null) {
                    throw new DataItemNotFoundException(String.valueOf(dataItem.getAlias()) + " does not exist!");
                }
                // The old parameter rows are deleted before the insert so the given set replaces
                // them instead of adding to them.
                deleteParameters("dataitemparams", id);
                insertParameters(this.database, "dataitemparams", Long.parseLong(id.getId()), dataItem.getParams(), true);
            }
            catch (DataItemNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- SecureDataNotFoundException: cannot found item", ex);
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write error", t);
                throw new DatabaseException("Database write error", t);
            }
            finally {
                if (query != null) {
                    query.close();
                }
            }
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("<-- returned true");
            }
            return id;
        }
    }
    
    /**
     * Writes one row per parameter into table under the owner id. It takes the connection as an
     * argument and does not lock, so upgrade can run it on the connection it is given.
     * WritableParam values are stored as their encrypted bytes with protect 1, or not written at
     * all when skipProtected is set; other parameters store their chars through
     * StoreDataUtils.charsToBytes with protect 0. A failed insert throws after earlier rows are
     * already written, leaving the caller's transaction to undo them.
     */
    private static void insertParameters(final SQLiteDatabase sqLiteDatabase, final String table, final long id, final Parameter[] parameters, final boolean skipProtected) throws DatabaseException {
        DatabaseAdapter.LOG.debug("-->");
        // The table name is concatenated into the statement; the six column values are bound as
        // arguments.
        final String sql = "INSERT INTO " + table + " ( " + "id" + ", " + "name" + ", " + "value" + ", " + "type" + ", " + "encoding" + ", " + "protect" + " ) VALUES ( ?, ?, ?, ?, ?, ? )";
        // When StoreDataUtils.isEmpty reports the array empty, nothing is written and no exception
        // is raised.
        if (StoreDataUtils.isEmpty(parameters)) {
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("No parameters for " + table);
            }
        }
        else {
            // A null element would fail at getId with a NullPointerException.
            for (final Parameter parameter : parameters) {
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Adding " + table + " parameter " + parameter.getId());
                }
                boolean protect;
                byte[] bytes;
                if (parameter instanceof WritableParam) {
                    if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("Parameter " + parameter.getId() + " is protected");
                    }
                    if (skipProtected) {
                        if (DatabaseAdapter.LOG.isDebugEnabled()) {
                            DatabaseAdapter.LOG.debug("Ignoring internal parameter");
                            continue;
                        }
                        continue;
                    }
                    else {
                        bytes = ((WritableParam)parameter).getEncryptedValue();
                        protect = true;
                    }
                }
                else {
                    bytes = StoreDataUtils.charsToBytes(parameter.getValue());
                    protect = false;
                }
                // A new statement is compiled for each parameter and closed after its insert.
                final SQLiteStatement compileStatement = sqLiteDatabase.compileStatement(sql);
                compileStatement.bindLong(1, id);
                compileStatement.bindString(2, parameter.getId());
                compileStatement.bindBlob(3, bytes);
                compileStatement.bindString(4, parameter.getType());
                compileStatement.bindString(5, parameter.getEncoding());
                compileStatement.bindLong(6, (long)(protect ? 1 : 0));
                final long executeInsert = compileStatement.executeInsert();
                compileStatement.clearBindings();
                compileStatement.close();
                // executeInsert returns -1 when SQLite rejects the row.
                if (executeInsert < 0L) {
                    DatabaseAdapter.LOG.error("<-- InternalErrorException: DB insert failure");
                    throw new DatabaseException("Cannot create " + table + " parameter in db");
                }
            }
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("Added " + parameters.length + " parameters");
                DatabaseAdapter.LOG.debug("--<");
            }
        }
    }
    
    /**
     * Static, so it needs no adapter instance. A null name selects the default database file;
     * otherwise ".db" is appended, matching the file the public constructor opens for the same
     * name. Returns false when Context.deleteDatabase found nothing to delete.
     */
    public static boolean deleteDatabase(final Context context, final String name) {
        DatabaseAdapter.LOG.debug("-->");
        boolean deleteDatabase;
        if (context.deleteDatabase((name != null) ? (String.valueOf(name) + ".db") : "MobileSDKDataStore.db")) {
            DatabaseAdapter.LOG.info("Deleted existing database");
            deleteDatabase = true;
        }
        else {
            deleteDatabase = false;
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("No existing database");
            }
        }
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned " + deleteDatabase);
        }
        return deleteDatabase;
    }
    
    /**
     * Locked wrapper that runs queryParameters on this.database; the caller must already have
     * opened the connection.
     */
    private Parameter[] readParameters(final String table, final String id, final boolean publicOnly) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> t  = " + table);
            DatabaseAdapter.LOG.debug("--> id = " + id);
            DatabaseAdapter.LOG.debug("--> public = " + publicOnly);
        }
        synchronized (this.lock) {
            return queryParameters(this.database, table, id, publicOnly);
        }
    }
    
    /**
     * Leaves this.database open for reading and returns this. An open read-only connection is
     * reused; an open writable one is first closed through closeDatabase, which ends any pending
     * transaction, committing it only if it was marked successful.
     */
    private DatabaseAdapter openReadable() throws SQLException {
        DatabaseAdapter.LOG.debug("-->");
        synchronized (this.lock) {
            if (this.database != null && this.database.isOpen()) {
                DatabaseAdapter.LOG.debug("Existing connection");
                if (this.database.isReadOnly()) {
                    DatabaseAdapter.LOG.debug("<-- return existing RO adapter");
                    return this;
                }
                this.closeDatabase();
            }
            this.database = this.helper.getReadableDatabase();
        }
        DatabaseAdapter.LOG.debug("--<");
        return this;
    }
    
    /**
     * Inserts the dataitem row and then its non-protected parameters on the given connection
     * without locking; insertDataItem and upgrade use it. The policy id must parse as a long, and
     * every failure, including the DatabaseException raised inside, is wrapped in a new
     * DatabaseException. The returned DataItem carries the parameters array as passed, including
     * any WritableParam entries that were not stored.
     */
    private static DataItem insertDataItemRow(final SQLiteDatabase sqLiteDatabase, final String alias, final byte[] value, final Parameter[] parameters, final PolicyId policyId) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id = " + policyId);
        }
        long executeInsert = -1L;
        try {
            final long policyRowId = Long.parseLong(policyId.getId());
            final SQLiteStatement compileStatement = sqLiteDatabase.compileStatement("INSERT INTO dataitem ( alias, protectpolicyid, value ) VALUES ( ?, ?, ? )");
            compileStatement.bindString(1, alias);
            compileStatement.bindLong(2, policyRowId);
            compileStatement.bindBlob(3, value);
            executeInsert = compileStatement.executeInsert();
            compileStatement.clearBindings();
            compileStatement.close();
            // SQLite row ids start at 1, so any result of 0 or below is treated as a failed
            // insert.
            if (executeInsert <= 0L) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: Insert Failure!");
                throw new DatabaseException("Insert failure");
            }
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("Operation success (" + executeInsert + ")");
            }
            // The new row id becomes the owner of the parameters, which is why the item row has to
            // be inserted first.
            insertParameters(sqLiteDatabase, "dataitemparams", executeInsert, parameters, true);
        }
        catch (Throwable t) {
            DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write failure", t);
            throw new DatabaseException("Cannot create DataItem ", t);
        }
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned DataItem " + executeInsert);
        }
        return new DataItem(new DataItem.DataItemId(executeInsert), alias, parameters, policyId, value);
    }
    
    /**
     * Same insert as the static overload, but on this.database under the lock; insertDataItems
     * calls it for each item inside its own transaction.
     */
    private DataItem insertDataItemRow(final String alias, final byte[] value, final Parameter[] parameters, final PolicyId policyId) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id = " + policyId);
        }
        long executeInsert = -1L;
        try {
            final long policyRowId = Long.parseLong(policyId.getId());
            synchronized (this.lock) {
                final SQLiteStatement compileStatement = this.database.compileStatement("INSERT INTO dataitem ( alias, protectpolicyid, value ) VALUES ( ?, ?, ? )");
                compileStatement.bindString(1, alias);
                compileStatement.bindLong(2, policyRowId);
                compileStatement.bindBlob(3, value);
                executeInsert = compileStatement.executeInsert();
                compileStatement.clearBindings();
                compileStatement.close();
                if (executeInsert <= 0L) {
                    DatabaseAdapter.LOG.error("<-- InternalErrorException: Insert Failure!");
                    throw new DatabaseException("Insert failure");
                }
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Operation success (" + executeInsert + ")");
                }
                insertParameters(this.database, "dataitemparams", executeInsert, parameters, true);
            }
        }
        catch (Throwable t) {
            DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write failure", t);
            throw new DatabaseException("Cannot create DataItem ", t);
        }
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned DataItem " + executeInsert);
        }
        return new DataItem(new DataItem.DataItemId(executeInsert), alias, parameters, policyId, value);
    }
    
    /**
     * Removes every parameter row of one owner in table, protected rows included. Zero deleted
     * rows is not treated as an error.
     */
    private void deleteParameters(final String table, final Identifier identifier) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> t  = " + table);
            DatabaseAdapter.LOG.debug("--> id = " + identifier);
        }
        synchronized (this.lock) {
            final int delete = this.database.delete(table, String.valueOf("id") + " = ?", new String[] { identifier.getId() });
            if (delete < 0) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB delete failure");
                throw new DatabaseException("Cannot delete " + table + " parameter in db");
            }
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("Deleted " + delete + " records");
                DatabaseAdapter.LOG.debug("<--");
            }
        }
    }
    
    /**
     * The array's runtime class follows type: "KEY" gives KeyId[], "POLICY" gives PolicyId[], and
     * every other string gives DataItem.DataItemId[]. Callers may cast the result to that array type. Each
     * Integer is widened to long.
     */
    private static Identifier[] buildIdentifiers(final String type, final Vector<Integer> vector) {
        Identifier[] array;
        if (type.equals("KEY")) {
            array = new SecretKeyData.KeyItemId[vector.size()];
        }
        else if (type.equals("POLICY")) {
            array = new PolicyId[vector.size()];
        }
        else {
            array = new DataItem.DataItemId[vector.size()];
        }
        for (int i = 0; i < vector.size(); ++i) {
            if (type.equals("KEY")) {
                array[i] = new SecretKeyData.KeyItemId((long)vector.get(i));
            }
            else if (type.equals("POLICY")) {
                array[i] = new PolicyId((long)vector.get(i));
            }
            else {
                array[i] = new DataItem.DataItemId((long)vector.get(i));
            }
        }
        return array;
    }
    
    /**
     * Reads all parameter rows of one owner into Parameter objects on the given connection without
     * locking. With publicOnly the selection adds protect=0, so protected rows are excluded in
     * SQL. An owner with no rows yields an empty array, never null; any error is wrapped in
     * DatabaseException and the cursor is closed in finally.
     */
    private static Parameter[] queryParameters(final SQLiteDatabase sqLiteDatabase, final String table, final String id, final boolean publicOnly) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> t  = " + table);
            DatabaseAdapter.LOG.debug("--> id = " + id);
            DatabaseAdapter.LOG.debug("--> public = " + publicOnly);
        }
        final Vector<Parameter> vector = new Vector<Parameter>();
        Cursor cursor = null;
        int protectedCount = 0;
        try {
            Cursor result;
            if (publicOnly) {
                result = sqLiteDatabase.query(table, (String[])null, "id=? AND protect=?", new String[] { id, "0" }, (String)null, (String)null, (String)null);
            }
            else {
                result = sqLiteDatabase.query(table, (String[])null, "id=?", new String[] { id }, (String)null, (String)null, (String)null);
            }
            cursor = result;
            if (cursor != null && cursor.getCount() > 0) {
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Found " + cursor.getCount() + " " + table + " parameter records");
                }
                cursor.moveToFirst();
                do {
                    // Only a stored 1 counts as protected; any other value takes the plain branch.
                    final boolean isProtected = cursor.getInt(cursor.getColumnIndex("protect")) == 1;
                    final byte[] blob = cursor.getBlob(cursor.getColumnIndex("value"));
                    // protect=1 rows keep their stored bytes as a WritableParam; all other
                    // rows are decoded back to chars with ParamCodec.toChars.
                    if (isProtected) {
                        vector.add(new WritableParam(cursor.getString(cursor.getColumnIndex("encoding")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("type")), blob));
                        ++protectedCount;
                    }
                    else {
                        vector.add(new Parameter(cursor.getString(cursor.getColumnIndex("encoding")), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("type")), StoreDataUtils.bytesToChars(blob)));
                    }
                } while (cursor.moveToNext());
            }
            else if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("No " + table + " parameters found");
            }
        }
        catch (Throwable t) {
            DatabaseAdapter.LOG.error("<-- InternalErrorException: Error while reading db", t);
            throw new DatabaseException("Unable to read database", t);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        final Parameter[] array = vector.toArray(new Parameter[vector.size()]);
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned " + array.length + " " + table + " parameters (" + protectedCount + " protected)");
        }
        return array;
    }
    
    /**
     * Leaves this.database open for writing with a transaction begun, and returns this. An open
     * writable connection is returned as is, without beginning a second transaction; an open
     * read-only one is closed first. foreign_keys is a per-connection SQLite setting, so it is
     * switched on for every newly opened connection, and secure_delete makes SQLite overwrite
     * deleted content.
     */
    private DatabaseAdapter openWritable() throws SQLException {
        DatabaseAdapter.LOG.debug("-->");
        synchronized (this.lock) {
            if (this.database != null && this.database.isOpen()) {
                DatabaseAdapter.LOG.debug("Existing connection");
                if (!this.database.isReadOnly()) {
                    DatabaseAdapter.LOG.debug("<-- return existing RW adapter");
                    return this;
                }
                this.closeDatabase();
            }
            (this.database = this.helper.getWritableDatabase()).execSQL("PRAGMA foreign_keys=ON");
            final Cursor pragma = this.database.rawQuery("PRAGMA secure_delete=ON", (String[])null);
            pragma.moveToFirst();
            pragma.close();
            // closeDatabase finishes this transaction: committed if the method called
            // setTransactionSuccessful, rolled back otherwise.
            this.database.beginTransaction();
            DatabaseAdapter.LOG.debug("<-- return RW adapter");
        }
        return this;
    }
    
    @Override
    public final SystemTypePolicy getPolicy(final PolicyId policyId) throws PolicyNotFoundException, DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id = " + policyId);
        }
        SystemTypePolicy policyData = null;
        synchronized (this.lock) {
            Cursor cursor = null;
            try {
                this.openReadable();
                cursor = this.database.query("protectpolicy", (String[])null, "id=?", new String[] { policyId.getId() }, (String)null, (String)null, (String)null);
                if (cursor == null || cursor.getCount() <= 0) {
                    throw new PolicyNotFoundException("PolicyId " + policyId.getId() + " does not exist!");
                }
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Found " + cursor.getCount() + " policy records");
                }
                cursor.moveToFirst();
                // The int id is turned into text by Long.toString to key both child tables.
                final int rowId = cursor.getInt(cursor.getColumnIndex("id"));
                final byte[] blob = cursor.getBlob(cursor.getColumnIndex("type"));
                final byte[] lockBlob = cursor.getBlob(cursor.getColumnIndex("locktype"));
                // Both child tables are read on the same open connection; readParameters re-locks
                // the monitor already held here.
                final Parameter[] parameters = this.readParameters("protectparams", Long.toString(rowId), false);
                final Parameter[] lockParameters = this.readParameters("lockparams", Long.toString(rowId), false);
                policyData = new SystemTypePolicy(rowId, blob, parameters, lockBlob, lockParameters);
            }
            catch (PolicyNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- ProtectionPolicyNotFoundException: PolicyId does not exist");
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read error", t);
                throw new DatabaseException("Unable to read database", t);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDatabase();
            }
        }
        DatabaseAdapter.LOG.debug("<-- returned policy");
        return policyData;
    }
    
    @Override
    public final boolean updatePolicy(final PolicyId policyId, final byte[] type, final byte[] lockType) throws DataItemNotFoundException, DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("-->");
        }
        synchronized (this.lock) {
            try {
                this.openWritable();
                // Existence is checked first because the update call would otherwise just match no
                // row without any error.
                if (!this.exists("protectpolicy", "id", policyId.getId())) {
                    throw new DataItemNotFoundException(String.valueOf(policyId) + " does not exist!", (byte) 0);
                }
                final ContentValues contentValues = new ContentValues();
                contentValues.put("type", type);
                contentValues.put("locktype", lockType);
                this.database.update("protectpolicy", contentValues, String.valueOf("id") + " = ?", new String[] { policyId.getId() });
                // Marks the transaction from openWritable as successful so closeDatabase commits
                // it.
                if (this.database.inTransaction()) {
                    this.database.setTransactionSuccessful();
                }
            }
            catch (DataItemNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- SecureDataNotFoundException: cannot found item", ex);
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write error", t);
                throw new DatabaseException("Database write error", t);
            }
            finally {
                this.closeDatabase();
            }
        }
        return true;
    }
    
    @Override
    public final boolean updatePolicyParams(final PolicyId policyId, final Parameter[] protectParams, final Parameter[] lockParams) throws PolicyNotFoundException, DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id = " + policyId);
        }
        synchronized (this.lock) {
            try {
                this.openWritable();
                if (!this.exists("protectpolicy", "id", policyId.getId())) {
                    throw new DataItemNotFoundException(String.valueOf(policyId) + " does not exist!", (byte) 0);
                }
                this.replaceParameters("protectparams", policyId, protectParams);
                this.replaceParameters("lockparams", policyId, lockParams);
                if (this.database.inTransaction()) {
                    this.database.setTransactionSuccessful();
                }
            }
            catch (DataItemNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- ProtectionPolicyNotFoundException: " + policyId + " invalid", ex);
                throw new PolicyNotFoundException(ex.getMessage());
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write error", t);
                throw new DatabaseException("Database write error", t);
            }
            finally {
                this.closeDatabase();
            }
        }
        DatabaseAdapter.LOG.debug("<-- returned true");
        return true;
    }
    
    /**
     * The ids are read from protectpolicy, so each policy appears once, with or without
     * protect parameters.
     */
    @Override
    public final Identifier[] getAllPolicyIds() throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("-->");
        }
        final Vector<Integer> vector = new Vector<Integer>();
        synchronized (this.lock) {
            Cursor cursor = null;
            try {
                this.openReadable();
                cursor = this.database.query("protectpolicy", new String[] { "id" }, (String)null, (String[])null, (String)null, (String)null, (String)null);
                // With no policies the vector stays empty and an empty array is returned.
                if (cursor != null && cursor.getCount() > 0) {
                    if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("Found " + cursor.getCount() + " matching parameter records with name");
                    }
                    cursor.moveToFirst();
                    do {
                        vector.add(cursor.getInt(cursor.getColumnIndex("id")));
                    } while (cursor.moveToNext());
                }
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read failure", t);
                throw new DatabaseException("Database read error", t);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDatabase();
            }
        }
        final Identifier[] identifiers = buildIdentifiers("POLICY", vector);
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned " + identifiers.length + " identifiers");
        }
        return identifiers;
    }
    
    @Override
    public final Identifier[] getIdsByParams(final String type, final String[] names, final char[][] values) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> type  = " + type);
            DatabaseAdapter.LOG.debug("--> param names: ");
            for (final String message : names) {
                DatabaseAdapter.LOG.debug(message);
            }
        }
        // Self-join of dataitemparams: one alias tN per requested parameter name, joined on the data item id
        final StringBuilder sb = new StringBuilder();
        // Column 0 is the id; columns 1 to n hold the values of t0 to tn-1, which the row loop
        // reads by position.
        sb.append("SELECT DISTINCT " + "t" + 0 + "." + "id");
        for (int i = 0; i < names.length; ++i) {
            sb.append(",");
            sb.append("t" + i + "." + "value");
        }
        sb.append(" FROM ");
        sb.append("dataitemparams");
        sb.append(" AS " + "t" + 0);
        for (int j = 1; j < names.length; ++j) {
            sb.append(",");
            sb.append("dataitemparams");
            sb.append(" AS " + "t" + j);
        }
        // With no names there is no WHERE clause and every id in dataitemparams is selected.
        if (names.length != 0) {
            sb.append(" WHERE ");
        }
        String separator = "";
        // Example with names a, b, c: this loop produces "t0.name=? AND t1.name=? AND t2.name=?",
        // bound to the names in order.
        for (int k = 0; k < names.length; ++k) {
            sb.append(separator);
            sb.append("t" + k + ".name=?");
            separator = " AND ";
        }
        String joiner = " AND ";
        // Chains the aliases on id. Two names add " AND t0.id=t1.id"; three add " AND t0.id=t1.id
        // AND t1.id=t2.id", where each middle alias is written twice to link both of its
        // neighbours.
        for (int l = 0; l < names.length; ++l) {
            sb.append(joiner);
            sb.append("t" + l + "." + "id");
            if (l > 0 && l + 1 < names.length) {
                sb.append(" AND ");
                sb.append("t" + l + "." + "id");
            }
            joiner = "=";
        }
        final String sql = sb.toString();
        final Vector<Integer> vector = new Vector<Integer>();
        synchronized (this.lock) {
            Cursor cursor = null;
            try {
                this.openReadable();
                // names doubles as the selection arguments, one for each "?".
                cursor = this.database.rawQuery(sql, names);
                if (cursor != null && cursor.getCount() > 0) {
                    if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("Found " + cursor.getCount() + " matching parameter records with name");
                    }
                    cursor.moveToFirst();
                    do {
                        final ArrayList<char[]> list = new ArrayList<char[]>();
                        int column = 0;
                        // ++column increments before the read, so the blob columns read are 1 to
                        // names.length.
                        while (column < names.length) {
                            list.add(StoreDataUtils.bytesToChars(cursor.getBlob(++column)));
                        }
                        int matches = 0;
                        for (int index = 0; index < list.size(); ++index) {
                            final char[] expected = values[index];
                            // Example: values {"x", ""} accepts a row whose first value is x and
                            // whose second value is anything.
                            if (Arrays.equals(list.get(index), expected) || expected.length == 0) {
                                ++matches;
                            }
                        }
                        // Inside a do-while, continue jumps to the moveToNext test, so a
                        // non-matching row is skipped and the scan goes on.
                        if (matches != names.length) {
                            continue;
                        }
                        vector.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
                else if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("No matching parameters");
                }
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read failure", t);
                throw new DatabaseException("Database read error", t);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDatabase();
            }
        }
        final Identifier[] identifiers = buildIdentifiers(type, vector);
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned " + identifiers.length + " identifiers");
        }
        return identifiers;
    }
    
    @Override
    public final DataItem.DataItemId[] insertDataItems(final DataItem[] dataItems) throws DatabaseException, DataItemExistsException {
        DatabaseAdapter.LOG.debug("<--");
        final DataItem.DataItemId[] ids = new DataItem.DataItemId[dataItems.length];
        synchronized (this.lock) {
            DataItem dataItem = null;
            try {
                this.openWritable();
                for (int i = 0; i < dataItems.length; ++i) {
                    dataItem = dataItems[i];
                    // If this call throws, dataItem still refers to the input item, so the catch
                    // block checks that item's alias.
                    dataItem = this.insertDataItemRow(dataItem.getAlias(), dataItem.getData(), dataItem.getParams(), dataItem.getPolicyId());
                    ids[i] = dataItem.getItemId();
                }
                if (this.database.inTransaction()) {
                    this.database.setTransactionSuccessful();
                }
            }
            catch (Throwable t) {
                if (dataItem != null) {
                    // getDataItemsByAliases reopens through openReadable; the writable connection
                    // is still open, so closeDatabase ends its unmarked transaction and rolls back
                    // every insert of this batch before the lookup. A non-null result means the
                    // alias is already stored.
                    if (this.getDataItemsByAliases(new String[] { dataItem.getAlias() }, new boolean[] { true }) != null) {
                        DatabaseAdapter.LOG.error("<-- SecureDataAlreadyExistsException: Cannot add data", t);
                        dataItem.getAlias();
                        throw new DataItemExistsException("data already exist");
                    }
                }
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write failure", t);
                throw new DatabaseException("Cannot create DataItem ", t);
            }
            finally {
                this.closeDatabase();
            }
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("-->");
            }
            return ids;
        }
    }
    
    @Override
    public DataItem.DataItemId[] deleteDataItemsByAlias(final String[] aliases) throws DataItemNotFoundException, DatabaseException {
        DatabaseAdapter.LOG.debug("-->");
        final int length = aliases.length;
        DataItem.DataItemId[] ids = null;
        synchronized (this.lock) {
            Cursor query = null;
            try {
                this.openWritable();
                final StringBuilder sb = new StringBuilder();
                sb.append("alias=?");
                for (int i = 1; i < length; ++i) {
                    sb.append(" or " + "alias" + "=?");
                }
                final String selection = sb.toString();
                query = this.database.query("dataitem", new String[] { "id" }, selection, aliases, (String)null, (String)null, (String)null);
                if (query != null) {
                    // Sized from the row count, so aliases without a row add nothing and the array
                    // can be shorter than aliases.
                    ids = new DataItem.DataItemId[query.getCount()];
                    if (query.moveToFirst()) {
                        int index = 0;
                        do {
                            final long rowId = query.getLong(query.getColumnIndex("id"));
                            ids[index] = new DataItem.DataItemId(rowId);
                            ++index;
                        } while (query.moveToNext());
                    }
                }
                // Same selection and arguments as the query, so the rows deleted are the ones
                // whose ids were collected.
                final int delete = this.database.delete("dataitem", selection, aliases);
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Deleted " + delete + " records");
                }
                if (this.database.inTransaction()) {
                    this.database.setTransactionSuccessful();
                }
                if (delete <= 0) {
                    throw new DataItemNotFoundException("No data items found");
                }
            }
            catch (DataItemNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- SecureDataNotFoundException: DB delete failure", ex);
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB delete failure", t);
                throw new DatabaseException("Unable to delete database", t);
            }
            finally {
                if (query != null) {
                    query.close();
                }
                this.closeDatabase();
            }
        }
        DatabaseAdapter.LOG.debug("--<");
        return ids;
    }
    
    @Override
    public final String[] getAliases(final DataItem.DataItemId[] ids) throws DataItemNotFoundException, DatabaseException {
        final Vector<String> vector = new Vector<String>();
        synchronized (this.lock) {
            Cursor cursor = null;
            try {
                this.openReadable();
                for (int i = 0; i < ids.length; ++i) {
                    // The previous cursor is closed before each new query so only one is open at a
                    // time; the last one is closed in finally.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = this.database.query("dataitem", (String[])null, "id=?", new String[] { ids[i].getId() }, (String)null, (String)null, (String)null);
                    if (cursor == null || cursor.getCount() == 0) {
                        throw new DataItemNotFoundException("DataItemIds does not exist!");
                    }
                    if (cursor.getCount() > 1) {
                        throw new DatabaseException("More than one data item found for identifier");
                    }
                    if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("Found " + cursor.getCount() + " dataitem records");
                    }
                    cursor.moveToFirst();
                    vector.add(cursor.getString(cursor.getColumnIndex("alias")));
                }
            }
            catch (DataItemNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- SecureDataNotFoundException: DataItemId invalid", ex);
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read error", t);
                throw new DatabaseException("Database read error", t);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDatabase();
            }
        }
        final String[] aliases = new String[vector.size()];
        vector.copyInto(aliases);
        DatabaseAdapter.LOG.debug("--> returned aliases");
        return aliases;
    }
    
    @Override
    public DataItem insertDataItem(final String alias, final byte[] value, final Parameter[] parameters, final PolicyId policyId) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id = " + policyId);
        }
        DataItem dataItem = null;
        synchronized (this.lock) {
            try {
                this.openWritable();
                dataItem = insertDataItemRow(this.database, alias, value, parameters, policyId);
                if (this.database.inTransaction()) {
                    this.database.setTransactionSuccessful();
                }
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write failure", t);
                throw new DatabaseException("Cannot create DataItem ", t);
            }
            finally {
                this.closeDatabase();
            }
        }
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned DataItem " + dataItem.getItemId().getId());
        }
        return dataItem;
    }
    
    @Override
    public final void updateDataItem(final DataItem.DataItemId id, final byte[] value, final Parameter[] parameters) throws DataItemNotFoundException, DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id = " + id);
        }
        synchronized (this.lock) {
            try {
                this.openWritable();
                if (!this.exists("dataitem", "id", id.getId())) {
                    throw new DataItemNotFoundException(id + " does not exist!", (byte) 0);
                }
                final ContentValues contentValues = new ContentValues();
                contentValues.put("value", value);
                final int update = this.database.update("dataitem", contentValues, String.valueOf("id") + "=?", new String[] { id.getId() });
                if (update > 0) {
                    if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("Operation success (" + update + " rows)");
                    }
                    deleteParameters("dataitemparams", id);
                    insertParameters(this.database, "dataitemparams", Long.parseLong(id.getId()), parameters, true);
                    if (this.database.inTransaction()) {
                        this.database.setTransactionSuccessful();
                    }
                }
                else {
                    // Reached when the row checked by exists no longer matches; it becomes a
                    // wrapped DatabaseException in the generic catch.
                    throw new DatabaseException("Update failure");
                }
            }
            catch (DataItemNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- SecureDataNotFoundException: " + id + " invalid", ex);
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write error", t);
                throw new DatabaseException("Database write error", t);
            }
            finally {
                this.closeDatabase();
            }
        }
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned true");
        }
    }
    
    @Override
    public final Identifier[] getIdsByParamName(final String type, final String name) throws PolicyNotFoundException, DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> type  = " + type);
            DatabaseAdapter.LOG.debug("--> param = " + name);
        }
        final Vector<Integer> vector = new Vector<Integer>();
        synchronized (this.lock) {
            Cursor query = null;
            try {
                this.openReadable();
                query = this.database.query("protectparams", (String[])null, "name=?", new String[] { name }, (String)null, (String)null, (String)null);
                if (query == null || query.getCount() <= 0) {
                    if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("No matching parameter for " + name);
                    }
                    throw new PolicyNotFoundException("No matching parameter");
                }
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Found " + query.getCount() + " matching parameter records with name");
                }
                query.moveToFirst();
                do {
                    final byte[] blob = query.getBlob(query.getColumnIndex("value"));
                    final int rowId = query.getInt(query.getColumnIndex("id"));
                    final char[] chars = StoreDataUtils.bytesToChars(blob);
                    if (Arrays.equals(chars, chars)) {
                        vector.add(rowId);
                    }
                    else if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("no value match for id " + rowId);
                    }
                } while (query.moveToNext());
            }
            catch (PolicyNotFoundException ex) {
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read failure", t);
                throw new DatabaseException("Database read error", t);
            }
            finally {
                if (query != null) {
                    query.close();
                }
                this.closeDatabase();
            }
        }
        final Identifier[] identifiers = buildIdentifiers(type, vector);
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned " + identifiers.length + " identifiers");
        }
        return identifiers;
    }
    
    @Override
    public final Parameter[] getParams(final Identifier identifier) throws DatabaseException, DataItemNotFoundException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id     = " + identifier);
            DatabaseAdapter.LOG.debug("--> public = " + true);
        }
        synchronized (this.lock) {
            Parameter[] parameters;
            try {
                this.openReadable();
                if (!this.exists("dataitem", "id", identifier.getId())) {
                    throw new DataItemNotFoundException(identifier + " does not exist!", (byte) 0);
                }
                parameters = this.readParameters("dataitemparams", identifier.getId(), true);
            }
            catch (DataItemNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- SecureDataNotFoundException: " + identifier + " invalid", ex);
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read error", t);
                throw new DatabaseException("Database read error", t);
            }
            finally {
                this.closeDatabase();
            }
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("<-- returned " + parameters.length + " parameters");
            }
            return parameters;
        }
    }
    
    @Override
    public final PolicyId insertPolicy(final PolicyId policyId, final byte[] type, final Parameter[] protectParams, final byte[] lockType, final Parameter[] lockParams) throws DatabaseException {
        DatabaseAdapter.LOG.debug("-->");
        long rowId = 0L;
        synchronized (this.lock) {
            try {
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("New policyitem");
                }
                this.openWritable();
                final ContentValues contentValues = new ContentValues();
                if (policyId != null) {
                    contentValues.put("id", policyId.getId());
                }
                contentValues.put("type", type);
                contentValues.put("locktype", lockType);
                rowId = this.database.insert("protectpolicy", (String)null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure; this DatabaseException is rethrown
                // unchanged by the first catch.
                if (rowId < 0L) {
                    DatabaseAdapter.LOG.error("<-- InternalErrorException: Insert failed");
                    throw new DatabaseException("Cannot create ProtectionPolicy parent in db");
                }
                insertParameters(this.database, "protectparams", rowId, protectParams, false);
                insertParameters(this.database, "lockparams", rowId, lockParams, false);
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Operation success (" + rowId + ")");
                }
                if (this.database.inTransaction()) {
                    this.database.setTransactionSuccessful();
                }
            }
            catch (DatabaseException ex) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: Failure", ex);
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write error", t);
                throw new DatabaseException("Cannot create ProtectionPolicy", t);
            }
            finally {
                this.closeDatabase();
            }
        }
        DatabaseAdapter.LOG.debug("<-- policyId " + rowId);
        return new PolicyId(rowId);
    }
    
    @Override
    public final DataItem getDataItem(final DataItem.DataItemId id, final boolean publicOnly) throws DataItemNotFoundException, DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id = " + id);
        }
        DataItem dataItem = null;
        synchronized (this.lock) {
            Cursor cursor = null;
            try {
                this.openReadable();
                cursor = this.database.query("dataitem", (String[])null, "id=?", new String[] { id.getId() }, (String)null, (String)null, (String)null);
                if (cursor == null || cursor.getCount() <= 0) {
                    throw new DataItemNotFoundException("DataItemId " + id + " does not exist!", (byte) 0);
                }
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Found " + cursor.getCount() + " dataitem records");
                }
                cursor.moveToFirst();
                final int policyRowId = cursor.getInt(cursor.getColumnIndex("protectpolicyid"));
                final byte[] blob = cursor.getBlob(cursor.getColumnIndex("value"));
                final String alias = cursor.getString(cursor.getColumnIndex("alias"));
                final Parameter[] parameters = this.readParameters("dataitemparams", id.getId(), publicOnly);
                dataItem = new DataItem(id, alias, parameters, new PolicyId(policyRowId), blob);
            }
            catch (DataItemNotFoundException ex) {
                DatabaseAdapter.LOG.error("<-- SecureDataNotFoundException: DataItemId invalid", ex);
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read error", t);
                throw new DatabaseException("Database read error", t);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDatabase();
            }
        }
        DatabaseAdapter.LOG.debug("--> returned DataItem");
        return dataItem;
    }
    
    @Override
    public final void deleteDataItem(final String id) throws DatabaseException, DataItemNotFoundException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id = " + id);
        }
        synchronized (this.lock) {
            try {
                this.openWritable();
                if (!this.exists("dataitem", "id", id)) {
                    final String message = String.valueOf(id) + " does not exist!";
                    final long rowId = Long.parseLong(id);
                    new DataItem.DataItemId(rowId);
                    throw new DataItemNotFoundException(message, (byte) 0);
                }
                final int delete = this.database.delete("dataitem", String.valueOf("id") + " = ?", new String[] { id });
                if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("Deleted " + delete + " records");
                }
                if (this.database.inTransaction()) {
                    this.database.setTransactionSuccessful();
                }
            }
            catch (DataItemNotFoundException ex) {
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB delete failure", t);
                throw new DatabaseException("Unable to delete database", t);
            }
            finally {
                this.closeDatabase();
            }
        }
        DatabaseAdapter.LOG.debug("--<");
    }
    
    @Override
    public final DataItem.DataItemId[] updateDataItems(final DataItem[] dataItems) throws DataItemNotFoundException, DatabaseException {
        DatabaseAdapter.LOG.debug("<--");
        final DataItem.DataItemId[] ids = new DataItem.DataItemId[dataItems.length];
        synchronized (this.lock) {
            try {
                this.openWritable();
                for (int i = 0; i < dataItems.length; ++i) {
                    ids[i] = this.updateDataItem(dataItems[i]);
                }
                if (this.database.inTransaction()) {
                    this.database.setTransactionSuccessful();
                }
            }
            catch (DataItemNotFoundException ex) {
                throw ex;
            }
            catch (DatabaseException ex) {
                throw ex;
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write failure", t);
                throw new DatabaseException("Cannot create DataItem ", t);
            }
            finally {
                this.closeDatabase();
            }
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("-->");
            }
            return ids;
        }
    }
    
    /**
     * Ends the current transaction, committing it if setTransactionSuccessful was called and
     * rolling it back otherwise, then closes the connection. Does nothing when database is null or
     * already closed.
     */
    protected void closeDatabase() {
        DatabaseAdapter.LOG.debug("-->");
        synchronized (this.lock) {
            // The connection may already have been closed by a nested read
            if (this.database != null && this.database.isOpen() && this.database.inTransaction()) {
                this.database.endTransaction();
            }
            if (this.database != null && this.database.isOpen()) {
                this.database.close();
            }
        }
        DatabaseAdapter.LOG.debug("--<");
    }
    
    @Override
    public final DataItem[] getDataItemsByAliases(final String[] aliases, final boolean[] publicOnly) throws DatabaseException {
        final int length = aliases.length;
        DataItem[] dataItems = new DataItem[aliases.length];
        boolean found = false;
        DatabaseAdapter.LOG.debug("<--");
        synchronized (this.lock) {
            Cursor cursor = null;
            try {
                this.openReadable();
                for (int i = 0; i < length; ++i) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = this.database.query("dataitem", (String[])null, String.valueOf("alias") + "=?", new String[] { aliases[i] }, (String)null, (String)null, (String)null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        final long rowId = cursor.getLong(cursor.getColumnIndex("id"));
                        final int policyRowId = cursor.getInt(cursor.getColumnIndex("protectpolicyid"));
                        final byte[] blob = cursor.getBlob(cursor.getColumnIndex("value"));
                        final String alias = cursor.getString(cursor.getColumnIndex("alias"));
                        final DataItem.DataItemId id = new DataItem.DataItemId(rowId);
                        final Parameter[] parameters = this.readParameters("dataitemparams", id.getId(), publicOnly[i]);
                        dataItems[i] = new DataItem(id, alias, parameters, new PolicyId(policyRowId), blob);
                        cursor.moveToNext();
                        found = true;
                    }
                    else {
                        DatabaseAdapter.LOG.warn("DataItem does not exist!", aliases[i]);
                        dataItems[i] = null;
                    }
                }
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB write failure", t);
                throw new DatabaseException("Cannot create DataItem ", t);
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
                this.closeDatabase();
            }
            // found stays false only when every alias missed, so an all-null array is replaced by
            // null.
            if (!found) {
                dataItems = null;
            }
            if (DatabaseAdapter.LOG.isDebugEnabled()) {
                DatabaseAdapter.LOG.debug("-->");
            }
            return dataItems;
        }
    }
    
    @Override
    public final void upgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("oldVersion=" + oldVersion + " newVersion=" + newVersion);
        }
        try {
            // Adds a tk_item_version parameter recording oldVersion to every data item that
            // DataItemDao.getDataItemIds returns.
            if (oldVersion < 4) {
                final Vector<Integer> listIds = DataItemDao.getDataItemIds(sqLiteDatabase);
                // The parameter's value is oldVersion, for example 3 for a database upgraded from
                // version 3.
                final Parameter[] array = { ParameterUtils.createParameter("tk_item_version", oldVersion) };
                for (final int rowId : listIds) {
                    // Each item id gets its own insert with the same one-element array.
                    insertParameters(sqLiteDatabase, "dataitemparams", (long)rowId, array, true);
                }
            }
            // Stores a "hardwareKeyStore" item, holding the encrypted form of "true", under
            // NameRegistry.IDENTIFIER. It runs only when SecureKeyStore.isTeeSupported reports
            // true.
            if (oldVersion < 5 && SecureKeyStore.isTeeSupported()) {
                final PolicyId protectPolicy = NameRegistry.IDENTIFIER;
                final Parameter[] protectParameters = queryParameters(sqLiteDatabase, "protectparams", protectPolicy.getId(), false);
                // The lock-side values are read from protectparams under the system policy id, not
                // from lockparams.
                final Parameter[] lockParameters = queryParameters(sqLiteDatabase, "protectparams", SystemPolicy.SYSTEM_OID.getId(), false);
                final NameRegistry paramNames = new NameRegistry(protectParameters);
                final SystemPolicy paramCurves = new SystemPolicy(lockParameters);
                final LegacyKeystoreAdapter keyStoreSpec = new LegacyKeystoreAdapter(this.context, this.name, StoreDataUtils.charsToBytes(paramCurves.getStaticValue()));
                final byte[] salt = (byte[])ParameterUtils.getValue(protectParameters, "salt");
                // Inserted with null parameters under the policy held in NameRegistry.IDENTIFIER.
                insertDataItemRow(sqLiteDatabase, "hardwareKeyStore", new DeviceProtectorLegacy(this.context, paramNames, null, salt, keyStoreSpec).encrypt(StoreDataUtils.charsToBytes("true".toCharArray())), null, protectPolicy);
            }
            if (oldVersion < 6) {
                // Same tagging as the first block; a database older than version 4 goes through
                // both blocks and gets two tk_item_version rows per item.
                final Vector<Integer> ids = DataItemDao.getDataItemIds(sqLiteDatabase);
                final Parameter[] versionParameters = { ParameterUtils.createParameter("tk_item_version", oldVersion) };
                for (final int rowId : ids) {
                    insertParameters(sqLiteDatabase, "dataitemparams", (long)rowId, versionParameters, true);
                }
            }
        }
        catch (Exception ex) {
            DatabaseAdapter.LOG.error("Database upgrade failed: " + ex.getMessage(), (Throwable)ex);
            throw new RuntimeException("Database upgrade failed: " + ex.getMessage(), (Throwable)ex);
        }
    }
    
    @Override
    public final Identifier[] getIdsByAlias(final String type, final String alias) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> type  = " + type);
        }
        final Vector<Integer> vector = new Vector<Integer>();
        synchronized (this.lock) {
            Cursor query = null;
            try {
                this.openReadable();
                query = this.database.query("dataitem", new String[] { "id" }, "alias=?", new String[] { alias }, (String)null, (String)null, (String)null);
                if (query != null && query.getCount() > 0) {
                    if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("Found " + query.getCount() + " matching records with alias");
                    }
                    query.moveToFirst();
                    do {
                        vector.add(query.getInt(query.getColumnIndex("id")));
                    } while (query.moveToNext());
                }
                else if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("No matching dataitem for alias");
                }
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read failure", t);
                throw new DatabaseException("Database read error", t);
            }
            finally {
                if (query != null) {
                    query.close();
                }
                this.closeDatabase();
            }
        }
        final Identifier[] identifiers = buildIdentifiers(type, vector);
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned " + identifiers.length + " identifiers");
        }
        return identifiers;
    }
    
    @Override
    public final DataItem.DataItemId[] getDataItemIdsByPolicy(final PolicyId policyId) throws DatabaseException {
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("--> id  = " + policyId);
        }
        final Vector<Integer> vector = new Vector<Integer>();
        synchronized (this.lock) {
            Cursor query = null;
            try {
                this.openReadable();
                query = this.database.query("dataitem", new String[] { "id" }, "protectpolicyid=?", new String[] { policyId.getId() }, (String)null, (String)null, (String)null);
                if (query != null && query.getCount() > 0) {
                    if (DatabaseAdapter.LOG.isDebugEnabled()) {
                        DatabaseAdapter.LOG.debug("Found " + query.getCount() + " matching records with policy");
                    }
                    query.moveToFirst();
                    do {
                        vector.add(query.getInt(query.getColumnIndex("id")));
                    } while (query.moveToNext());
                }
                else if (DatabaseAdapter.LOG.isDebugEnabled()) {
                    DatabaseAdapter.LOG.debug("No matching dataitem for policyid " + policyId);
                }
            }
            catch (Throwable t) {
                DatabaseAdapter.LOG.error("<-- InternalErrorException: DB read failure", t);
                throw new DatabaseException("Database read error", t);
            }
            finally {
                if (query != null) {
                    query.close();
                }
                this.closeDatabase();
            }
        }
        // The cast holds because any type other than "KEY" or "POLICY" makes buildIdentifiers
        // allocate a DataItem.DataItemId[] array.
        final DataItem.DataItemId[] array = (DataItem.DataItemId[])buildIdentifiers("DATA", vector);
        if (DatabaseAdapter.LOG.isDebugEnabled()) {
            DatabaseAdapter.LOG.debug("<-- returned " + array.length + " identifiers");
        }
        return array;
    }
}
