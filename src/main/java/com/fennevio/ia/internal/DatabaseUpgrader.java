package com.fennevio.ia.internal;

import android.database.sqlite.SQLiteDatabase;

/** Upgrades a database between versions.
 */
public interface DatabaseUpgrader
{
	/**
	 * Receives both versions so an implementation can migrate from oldVersion to newVersion.
	 */
	void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
