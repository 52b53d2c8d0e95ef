/*
 * Declares a Room database with the messages and waiting-jobs entity tables at schema version 2,
 * and exposes one DAO for each table.
 */
package com.syrara.iliziumig.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.syrara.iliziumig.db.messages.MessageDbObject;
import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.db.waitingjobs.WaitingJob;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;

@Database(entities = {MessageDbObject.class, WaitingJob.class}, version = 2)
public abstract class MyRoomDatabase extends RoomDatabase {
  public abstract MessagesDao messagesDao();
  public abstract WaitingJobsDao waitingJobsDao();
}
