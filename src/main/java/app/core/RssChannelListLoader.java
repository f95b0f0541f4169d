/*
 * Runs a Room query inside a database transaction and maps every result row to an RssChannel,
 * including an optional embedded RssImage. The DAO supplies the database, and the prepared query
 * is released once the rows are read. It is meant to be handed to an executor or similar caller as
 * a Callable returning the channel list.
 */
package app.core;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.rss.RssChannel;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class RssChannelListLoader implements Callable {
   /**
    * Only its database field is used, both to open the transaction and to run the query.
    */
   public final RssDao databaseHolder;
   public final RoomSQLiteQuery query;

   public RssChannelListLoader(RssDao databaseHolder, RoomSQLiteQuery query) {
      this.databaseHolder = databaseHolder;
      this.query = query;
   }

   @Override
   public final Object call() {
      // The transaction opens before the query and is closed by the outer finally block, so it
      // ends even when reading a row throws.
      this.databaseHolder.database.beginTransaction();
      try {
         Cursor cursor = DBUtil.query(this.databaseHolder.database, this.query, false);
         try {
            // Each lookup throws if its column is missing from the result, so a mismatched query
            // fails before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int linkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link");
            int subscribableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribable");
            int automaticDisplayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "automaticDisplay");
            int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int publishDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publishDate");
            int listPositionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "listPosition");
            int pushIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pushId");
            int autoSubscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "autoSubscribed");
            int hasSubscribedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasSubscribed");
            int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_url");
            int imageExternalUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_externalUrl");
            int imageDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_data");
            // The row count sizes the list up front, avoiding regrowth while rows are added.
            ArrayList<RssChannel> channels = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
               // Text columns are checked with isNull first, so SQL NULL becomes Java null rather
               // than a default string.
               String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
               String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
               String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
               String link = cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex);
               // Flags are stored as integers, and any non-zero value counts as true, so both 1
               // and 2 give true.
               boolean subscribable = cursor.getInt(subscribableIndex) != 0;
               boolean automaticDisplay = cursor.getInt(automaticDisplayIndex) != 0;
               String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
               long publishDate = cursor.getLong(publishDateIndex);
               int listPosition = cursor.getInt(listPositionIndex);
               String pushId = cursor.isNull(pushIdIndex) ? null : cursor.getString(pushIdIndex);
               boolean autoSubscribed = cursor.getInt(autoSubscribedIndex) != 0;
               boolean hasSubscribed = cursor.getInt(hasSubscribedIndex) != 0;

               // The embedded image is absent only when all of its columns are null
               RssImage image;
               // A row with image_url and image_externalUrl null but image_data set still gets an
               // RssImage, built with two null strings and the blob.
               if (cursor.isNull(imageUrlIndex) && cursor.isNull(imageExternalUrlIndex) && cursor.isNull(imageDataIndex)) {
                  image = null;
               } else {
                  String imageUrl = cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex);
                  String imageExternalUrl = cursor.isNull(imageExternalUrlIndex) ? null : cursor.getString(imageExternalUrlIndex);
                  byte[] imageData = cursor.isNull(imageDataIndex) ? null : cursor.getBlob(imageDataIndex);
                  image = new RssImage(imageUrl, imageExternalUrl, imageData);
               }

               // Argument order differs from column order: the image comes after listPosition and
               // before pushId.
               channels.add(new RssChannel(id, name, url, link, subscribable, automaticDisplay, description, publishDate, listPosition, image, pushId, autoSubscribed, hasSubscribed));
            }

            // This line is reached only after every row has been mapped; an exception skips it, so
            // endTransaction closes the transaction without marking it successful.
            this.databaseHolder.database.setTransactionSuccessful();
            return channels;
         } finally {
            cursor.close();
            // Releasing hands the query back to Room's shared pool, so each loader should be
            // called only once.
            this.query.release();
         }
      } finally {
         this.databaseHolder.database.endTransaction();
      }
   }
}
