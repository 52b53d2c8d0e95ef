/*
 * Declares the Room access to the messages table: adding a message while skipping ids that already
 * exist, updating several messages at once, and watching every message whose closed flag is false.
 */
package com.syrara.iliziumig.db.messages;

import static androidx.room.OnConflictStrategy.IGNORE;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MessagesDao {
    @Insert(onConflict = IGNORE)
    void add(MessageDbObject message);

    @Update
    void updateMessages(MessageDbObject ... messages);

    @Query("SELECT * FROM messages WHERE closed = 0")
    LiveData<List<MessageDbObject>> getAllUnclosedMessages();
}
