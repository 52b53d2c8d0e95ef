package com.syrara.iliziumig.di;

import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get. Caching is left to the provider that wraps this factory.
 */
public final class AppModule_ProvideWaitingJobsDaoFactory implements Factory<WaitingJobsDao> {
  private final AppModule module;

  public AppModule_ProvideWaitingJobsDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public WaitingJobsDao get() {
    // A null from the module fails here with NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.provideWaitingJobsDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideWaitingJobsDaoFactory create(AppModule module) {
    return new AppModule_ProvideWaitingJobsDaoFactory(module);
  }

  /**
   * Static entry point that calls the module without a factory instance. It applies the same null
   * check.
   */
  public static WaitingJobsDao proxyProvideWaitingJobsDao(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideWaitingJobsDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
