/*
 * Carries out WaitingJobsDao against a RoomDatabase. Inserts go through an entity adapter and
 * deletes go through one reusable shared statement, and each runs in its own transaction. The
 * three reads each acquire a pooled RoomSQLiteQuery, run it with DBUtil.query, and release both
 * the cursor and the query in finally. All reads return plain values rather than LiveData, so the
 * result is ready when the call returns on the caller's thread.
 */
package com.syrara.iliziumig.db.waitingjobs;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class WaitingJobsDao_Impl implements WaitingJobsDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfWaitingJob;

  private final SharedSQLiteStatement __preparedStmtOfRemoveJob;

  public WaitingJobsDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfWaitingJob = new EntityInsertionAdapter<WaitingJob>(__db) {
      @Override
      public String createQuery() {
        // Because jobuid is the primary key, a second insert of the same id does nothing instead
        // of failing.
        return "INSERT OR IGNORE INTO `waiting_jobs`(`jobuid`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaitingJob value) {
        if (value.getJobuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getJobuid());
        }
      }
    };
    // One compiled delete is kept and lent out through acquire/release, so repeated removeJob
    // calls reuse it rather than preparing the SQL again.
    this.__preparedStmtOfRemoveJob = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from waiting_jobs where jobuid = ?";
        return _query;
      }
    };
  }

  @Override
  public void setJobWaiting(WaitingJob job) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfWaitingJob.insert(job);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void removeJob(String jobuid) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveJob.acquire();
    // A null id binds NULL, and in SQL jobuid = NULL matches no row, so nothing is deleted.
    if (jobuid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, jobuid);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // This sits in finally, after endTransaction, so the shared statement is handed back even
      // when the delete throws.
      __preparedStmtOfRemoveJob.release(_stmt);
    }
  }

  @Override
  public int isJobWaiting(String jobuid) {
    final String _sql = "SELECT COUNT(*) from waiting_jobs WHERE jobuid = ?";
    // The 1 is the count of bind arguments the pooled query must hold; it is returned to the pool
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jobuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobuid);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _result;
      // COUNT(*) gives one row in SQL, so the 0 branch covers only an empty cursor; since jobuid
      // is the primary key, the count is 0 or 1.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int haveJobsWaiting() {
    final String _sql = "SELECT COUNT(*) from waiting_jobs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _result;
      // The result is the total row count, not a flag: three waiting jobs give 3.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WaitingJob> getAllWaitingJobs() {
    final String _sql = "SELECT * FROM waiting_jobs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      // getColumnIndexOrThrow throws if the result has no jobuid column rather than returning -1
      // and reading a wrong column.
      final int _cursorIndexOfJobuid = CursorUtil.getColumnIndexOrThrow(_cursor, "jobuid");
      final List<WaitingJob> _result = new ArrayList<WaitingJob>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaitingJob _item;
        final String _tmpJobuid;
        if (_cursor.isNull(_cursorIndexOfJobuid)) {
          _tmpJobuid = null;
        } else {
          _tmpJobuid = _cursor.getString(_cursorIndexOfJobuid);
        }
        _item = new WaitingJob(_tmpJobuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
