package com.syrara.iliziumig.di;

import com.syrara.iliziumig.db.messages.MessagesDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module on every get. Caching is left to the provider that wraps this factory.
 */
public final class AppModule_ProvideMessagesDaoFactory implements Factory<MessagesDao> {
  private final AppModule module;

  public AppModule_ProvideMessagesDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MessagesDao get() {
    // A null from the module fails here with NullPointerException instead of being injected.
    return Preconditions.checkNotNull(module.provideMessagesDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideMessagesDaoFactory create(AppModule module) {
    return new AppModule_ProvideMessagesDaoFactory(module);
  }

  /**
   * Static entry point that calls the module without a factory instance. It applies the same null
   * check.
   */
  public static MessagesDao proxyProvideMessagesDao(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideMessagesDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
