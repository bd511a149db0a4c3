package com.fennevio.ia.internal;

import android.database.sqlite.SQLiteDatabase;

/**
 * Migrates the store's database from one schema version to another.
 */
public interface UpgradeHandler {
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
