/*
 * Carries out MessagesDao against a RoomDatabase. The constructor builds one insert adapter and
 * one update adapter, and both bind a MessageDbObject's id, message, time and closed values to SQL
 * parameters. Each write method runs its adapter call inside its own transaction. The
 * unclosed-messages query is not run when it is called. It is handed to the database's
 * invalidation tracker, which runs it and pushes a new list to the returned LiveData whenever the
 * messages table changes.
 */
package com.syrara.iliziumig.db.messages;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessagesDao_Impl implements MessagesDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfMessageDbObject;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMessageDbObject;

  public MessagesDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfMessageDbObject = new EntityInsertionAdapter<MessageDbObject>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a message whose id is already stored get skipped without error, so the
        // stored row keeps its old values.
        return "INSERT OR IGNORE INTO `messages`(`id`,`message`,`time`,`closed`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageDbObject value) {
        stmt.bindLong(1, value.getId());
        if (value.getMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessage());
        }
        stmt.bindLong(3, value.getTime());
        final int _tmp;
        // closed is stored as an integer, 1 for true and 0 for false, which is what the closed = 0
        // filter in the unclosed query matches.
        _tmp = value.isClosed() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfMessageDbObject = new EntityDeletionOrUpdateAdapter<MessageDbObject>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its id in the WHERE clause and id is also set to the same value; OR
        // ABORT makes SQLite stop this statement if it breaks a constraint.
        return "UPDATE OR ABORT `messages` SET `id` = ?,`message` = ?,`time` = ?,`closed` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageDbObject value) {
        stmt.bindLong(1, value.getId());
        if (value.getMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessage());
        }
        stmt.bindLong(3, value.getTime());
        final int _tmp;
        _tmp = value.isClosed() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // The fifth parameter feeds the WHERE clause, so a message whose id has no stored row
        // changes nothing.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void add(MessageDbObject message) {
    // Room throws here if the call is made inside a suspending transaction, before the blocking
    // begin/end pair below starts.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfMessageDbObject.insert(message);
      // Only this mark makes endTransaction commit; if insert throws, the mark is skipped and
      // endTransaction in finally rolls the insert back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateMessages(MessageDbObject... messages) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handleMultiple updates each message in turn inside this single transaction, so if one
      // update throws, none of them is committed.
      __updateAdapterOfMessageDbObject.handleMultiple(messages);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<List<MessageDbObject>> getAllUnclosedMessages() {
    final String _sql = "SELECT * FROM messages WHERE closed = 0";
    // The query is acquired once and reused each time the tracker reruns the callable; it goes
    // back to Room's pool only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches the messages table and calls call() again after each change to it; false
    // means the query is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<List<MessageDbObject>>() {
      @Override
      public List<MessageDbObject> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "closed");
          // The list is sized to the row count, so with no unclosed messages the LiveData gets an
          // empty list, not null.
          final List<MessageDbObject> _result = new ArrayList<MessageDbObject>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageDbObject _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            final boolean _tmpClosed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfClosed);
            // Any nonzero stored value reads as closed, so only 0 gives false.
            _tmpClosed = _tmp != 0;
            _item = new MessageDbObject(_tmpId,_tmpMessage,_tmpTime,_tmpClosed);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
