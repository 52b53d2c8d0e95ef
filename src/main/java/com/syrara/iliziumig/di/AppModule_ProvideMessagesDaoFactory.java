/*
 * Dagger factory for the MessagesDao binding. get() takes the database from its provider, asks
 * AppModule for the DAO, and refuses a null result.
 */
package com.syrara.iliziumig.di;

import com.syrara.iliziumig.db.MyRoomDatabase;
import com.syrara.iliziumig.db.messages.MessagesDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideMessagesDaoFactory implements Factory<MessagesDao> {
  private final AppModule module;

  private final Provider<MyRoomDatabase> dbProvider;

  public AppModule_ProvideMessagesDaoFactory(AppModule module, Provider<MyRoomDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public MessagesDao get() {
    // checkNotNull throws a NullPointerException with this message if provideMessagesDao returns
    // null, so no null DAO is handed out.
    return Preconditions.checkNotNull(module.provideMessagesDao(dbProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideMessagesDaoFactory create(AppModule module, Provider<MyRoomDatabase> dbProvider) {
    return new AppModule_ProvideMessagesDaoFactory(module, dbProvider);
  }

  /**
   * Static route that bypasses the provider and calls the module with a database the caller
   * already holds, applying the same null check.
   */
  public static MessagesDao proxyProvideMessagesDao(AppModule instance, MyRoomDatabase db) {
    return Preconditions.checkNotNull(instance.provideMessagesDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
