/*
 * Dagger module that builds the Room database and exposes its two DAOs; both DAO methods take the
 * database as a parameter, so Dagger passes them the same singleton instance.
 */
package com.syrara.iliziumig.di;

import androidx.room.Room;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.db.MyRoomDatabase;
import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    @Provides
    @Singleton
    MyRoomDatabase provideMyRoomDatabase() {
        // fallbackToDestructiveMigration makes a schema version change with no migration drop and
        // recreate the tables, losing stored messages and waiting jobs.
        MyRoomDatabase db = Room.databaseBuilder(App.context(),
                MyRoomDatabase.class, "my-room-database")
                .fallbackToDestructiveMigration()
                .build();
        return db;
    }

    @Provides
    @Singleton
    MessagesDao provideMessagesDao(MyRoomDatabase db) {
        return db.messagesDao();
    }

    @Provides
    @Singleton
    WaitingJobsDao provideWaitingJobsDao(MyRoomDatabase db) {
        return db.waitingJobsDao();
    }
}
