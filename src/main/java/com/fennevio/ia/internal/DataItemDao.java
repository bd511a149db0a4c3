package com.fennevio.ia.internal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataItemDao {
   private static final Logger logger = LoggerFactory.getLogger(DataItemDao.class);

   /**
    * Never returns null. A null or empty cursor gives an empty Vector, and moveToFirst is reached
    * only when there is at least one row.
    */
   public static Vector<Integer> getDataItemIds(SQLiteDatabase db) {
      Cursor itemsCursor = db.rawQuery("SELECT DISTINCT id FROM dataitem", (String[])null);
      Vector<Integer> ids = new Vector<>();
      if(itemsCursor != null && itemsCursor.getCount() > 0) {
         if(logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("Found ").append(itemsCursor.getCount()).append(" matching parameter records with name").toString());
         }

         int columnIndex = -1;
         itemsCursor.moveToFirst();

         do {
            columnIndex = itemsCursor.getColumnIndex("id");
            ids.add(Integer.valueOf(itemsCursor.getInt(columnIndex)));
         } while(itemsCursor.moveToNext());
      } else {
         if(logger.isDebugEnabled()) {
            logger.debug("No matching parameters");
         }
      }

      if(itemsCursor != null) {
         itemsCursor.close();
      }

      return ids;
   }
}
