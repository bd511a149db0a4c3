package com.fennevio.ia.internal;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends SQLiteOpenHelper {
   private static final Logger logger = LoggerFactory.getLogger(DatabaseHelper.class);
   private UpgradeHandler upgradeHandler;

   public DatabaseHelper(Context context, String name, UpgradeHandler handler) {
      // The schema version is 6. A lower stored version goes to onUpgrade, and a higher one goes
      // to onDowngrade.
      super(context, name, (SQLiteDatabase.CursorFactory)null, 6);
      this.upgradeHandler = handler;
      logger.debug("-->");
      logger.debug("--<");
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      if(logger.isDebugEnabled()) {
         logger.debug("-->");
         logger.debug("Creating new DB");
      }

      try {
         // SQLite applies these ON DELETE actions only on connections with foreign keys enabled.
         // dataitem uses RESTRICT, so a policy cannot be deleted while a data item still refers to
         // it.
         db.execSQL("CREATE TABLE protectpolicy(id INTEGER PRIMARY KEY AUTOINCREMENT,type BLOB,locktype BLOB);");
         db.execSQL("CREATE TABLE protectparams(id INTEGER,name VARCHAR(20),value BLOB,type VARCHAR(10),encoding VARCHAR(10),protect INTEGER DEFAULT 1,FOREIGN KEY(id) REFERENCES protectpolicy(id) ON DELETE CASCADE);");
         db.execSQL("CREATE TABLE lockparams(id INTEGER,name VARCHAR(20),value BLOB,type VARCHAR(10),encoding VARCHAR(10),protect INTEGER DEFAULT 1,FOREIGN KEY(id) REFERENCES protectpolicy(id) ON DELETE CASCADE);");
         db.execSQL("CREATE TABLE dataitem(id INTEGER PRIMARY KEY AUTOINCREMENT,alias VARCHAR(20) UNIQUE,protectpolicyid INTEGER,value BLOB,FOREIGN KEY(protectpolicyid) REFERENCES protectpolicy(id) ON DELETE RESTRICT);");
         db.execSQL("CREATE TABLE dataitemparams(id INTEGER,name VARCHAR(20),value BLOB,type VARCHAR(10),encoding VARCHAR(10),protect INTEGER DEFAULT 0,FOREIGN KEY(id) REFERENCES dataitem(id) ON DELETE CASCADE);");
      } catch (SQLException e) {
         logger.error("<-- SQLException: Cannot create tables", e);
         // The exception is rethrown so that creation fails and no version is recorded for a
         // half-built schema.
         throw e;
      }

      logger.info("5 tables created");
      logger.debug("--<");
   }

   @Override
   public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // The default SQLiteOpenHelper.onDowngrade throws, so a downgrade fails here.
      super.onDowngrade(db, oldVersion, newVersion);
      logger.debug("-->");
      logger.warn(new StringBuilder("Downgrading database from version ").append(oldVersion).append(" to ").append(newVersion).toString());
      logger.debug("--<");
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      logger.debug("-->");
      logger.warn(new StringBuilder("Upgrading database from version ").append(oldVersion).append(" to ").append(newVersion).toString());
      // Without a handler the version is bumped but the tables are left as they were.
      if(this.upgradeHandler != null) {
         this.upgradeHandler.upgrade(db, oldVersion, newVersion);
      }

      logger.debug("--<");
   }
}
