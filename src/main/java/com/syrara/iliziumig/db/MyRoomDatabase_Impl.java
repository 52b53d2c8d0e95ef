/*
 * Implements MyRoomDatabase. It builds an SQLite open helper whose delegate creates and drops the
 * two tables, records and checks a schema identity hash, and after a migration checks that each
 * table matches the expected columns. It also sets up change tracking for both tables, offers a
 * bulk clear, and creates each DAO once on first request.
 */
package com.syrara.iliziumig.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.db.messages.MessagesDao_Impl;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MyRoomDatabase_Impl extends MyRoomDatabase {
  /**
   * Volatile, so the unlocked null check in the getter sees a fully built DAO once another thread
   * has set it.
   */
  private volatile MessagesDao _messagesDao;

  private volatile WaitingJobsDao _waitingJobsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 matches the @Database version. The first hash string is the same
    // one written into room_master_table below, so a later open can tell whether the stored schema
    // differs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER NOT NULL, `message` TEXT, `time` INTEGER NOT NULL, `closed` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The uid is the whole primary key, so each job uid is stored at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `waiting_jobs` (`jobuid` TEXT NOT NULL, PRIMARY KEY(`jobuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row even if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"27ac4a5862cef7d14e7b1a2d428ca2df\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `waiting_jobs`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Passes the event to each registered callback in order.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and change tracking is started before the callbacks run, so
        // callbacks can already use both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of messages and compares it with what SQLite reports. The last
        // Column argument is the primary-key position: 1 for id and 0 for the rest. Any difference
        // throws with both descriptions.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(4);
        _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsMessages.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsMessages.put("closed", new TableInfo.Column("closed", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          throw new IllegalStateException("Migration didn't properly handle messages(com.syrara.iliziumig.db.messages.MessageDbObject).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Same check for waiting_jobs: a single non-null text key column with no foreign keys or
        // indices.
        final HashMap<String, TableInfo.Column> _columnsWaitingJobs = new HashMap<String, TableInfo.Column>(1);
        _columnsWaitingJobs.put("jobuid", new TableInfo.Column("jobuid", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaitingJobs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWaitingJobs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaitingJobs = new TableInfo("waiting_jobs", _columnsWaitingJobs, _foreignKeysWaitingJobs, _indicesWaitingJobs);
        final TableInfo _existingWaitingJobs = TableInfo.read(_db, "waiting_jobs");
        if (! _infoWaitingJobs.equals(_existingWaitingJobs)) {
          throw new IllegalStateException("Migration didn't properly handle waiting_jobs(com.syrara.iliziumig.db.waitingjobs.WaitingJob).\n"
                  + " Expected:\n" + _infoWaitingJobs + "\n"
                  + " Found:\n" + _existingWaitingJobs);
        }
      }
    }, "27ac4a5862cef7d14e7b1a2d428ca2df", "7a4e5d973144997add7a58f0dd64cb52");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so the tracker watches just the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages","waiting_jobs");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `waiting_jobs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM are in finally, so they run even if a delete throws. VACUUM is
      // skipped while an outer transaction is still open, since it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MessagesDao messagesDao() {
    // Double-checked creation: the fast path returns the cached DAO without locking, and the
    // second check under the lock stops two threads from each building one.
    if (_messagesDao != null) {
      return _messagesDao;
    } else {
      synchronized(this) {
        if(_messagesDao == null) {
          _messagesDao = new MessagesDao_Impl(this);
        }
        return _messagesDao;
      }
    }
  }

  @Override
  public WaitingJobsDao waitingJobsDao() {
    // Same lazy, single-instance creation as messagesDao.
    if (_waitingJobsDao != null) {
      return _waitingJobsDao;
    } else {
      synchronized(this) {
        if(_waitingJobsDao == null) {
          _waitingJobsDao = new WaitingJobsDao_Impl(this);
        }
        return _waitingJobsDao;
      }
    }
  }
}
