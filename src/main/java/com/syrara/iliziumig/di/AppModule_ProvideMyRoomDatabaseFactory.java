/*
 * Dagger factory for the database binding. Each get() calls provideMyRoomDatabase, which builds a
 * new database, so it is the DoubleCheck wrapper in the component that keeps one instance.
 */
package com.syrara.iliziumig.di;

import com.syrara.iliziumig.db.MyRoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideMyRoomDatabaseFactory implements Factory<MyRoomDatabase> {
  private final AppModule module;

  public AppModule_ProvideMyRoomDatabaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MyRoomDatabase get() {
    // A null database throws a NullPointerException with this message instead of being returned.
    return Preconditions.checkNotNull(module.provideMyRoomDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideMyRoomDatabaseFactory create(AppModule module) {
    return new AppModule_ProvideMyRoomDatabaseFactory(module);
  }

  public static MyRoomDatabase proxyProvideMyRoomDatabase(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideMyRoomDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
