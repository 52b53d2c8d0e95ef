/*
 * Room entity for the messages table, built either by Room through the four-argument constructor
 * or from a network Message through the ignored one; only the closed flag can change after
 * construction.
 */
package com.syrara.iliziumig.db.messages;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.syrara.iliziumig.net.model.Message;

/**
 * One row per message id. A message the server reports as read is stored as closed.
 */
@Entity(tableName = "messages")
public class MessageDbObject {
    @PrimaryKey
    private long id;
    private String message;
    private long time;
    private boolean closed;

    public MessageDbObject(long id, String message, long time, boolean closed) {
        this.id = id;
        this.message = message;
        this.time = time;
        this.closed = closed;
    }

    @Ignore
    public MessageDbObject(Message message) {
        // Any non-zero read value counts as closed, so a read of 2 gives true just as 1 does; 0
        // gives false.
        this(message.getId(), message.getMessage(), message.getTime(), message.getRead() != 0);
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }
}
