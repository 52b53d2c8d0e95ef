/*
 * Dagger factory for the WaitingJobsDao binding. get() takes the database from its provider, asks
 * AppModule for the DAO, and refuses a null result.
 */
package com.syrara.iliziumig.di;

import com.syrara.iliziumig.db.MyRoomDatabase;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideWaitingJobsDaoFactory implements Factory<WaitingJobsDao> {
  private final AppModule module;

  private final Provider<MyRoomDatabase> dbProvider;

  public AppModule_ProvideWaitingJobsDaoFactory(AppModule module, Provider<MyRoomDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public WaitingJobsDao get() {
    // checkNotNull throws a NullPointerException with this message if provideWaitingJobsDao
    // returns null, so no null DAO reaches an injected field.
    return Preconditions.checkNotNull(module.provideWaitingJobsDao(dbProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideWaitingJobsDaoFactory create(AppModule module, Provider<MyRoomDatabase> dbProvider) {
    return new AppModule_ProvideWaitingJobsDaoFactory(module, dbProvider);
  }

  /**
   * Static route that bypasses the provider and calls the module with a database the caller
   * already holds, applying the same null check.
   */
  public static WaitingJobsDao proxyProvideWaitingJobsDao(AppModule instance, MyRoomDatabase db) {
    return Preconditions.checkNotNull(instance.provideWaitingJobsDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
