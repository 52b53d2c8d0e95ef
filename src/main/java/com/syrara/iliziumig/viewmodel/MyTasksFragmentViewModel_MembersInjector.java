/*
 * Copies a MessagesDao from a Provider into MyTasksFragmentViewModel's messagesDao field.
 * injectMembers asks the provider for a value on each call and hands it to the static
 * injectMessagesDao.
 */
package com.syrara.iliziumig.viewmodel;

import com.syrara.iliziumig.db.messages.MessagesDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyTasksFragmentViewModel_MembersInjector implements MembersInjector<MyTasksFragmentViewModel> {
  /**
   * The DAO is taken from the provider at injection time, not when this injector is built.
   */
  private final Provider<MessagesDao> messagesDaoProvider;

  public MyTasksFragmentViewModel_MembersInjector(Provider<MessagesDao> messagesDaoProvider) {
    this.messagesDaoProvider = messagesDaoProvider;
  }

  public static MembersInjector<MyTasksFragmentViewModel> create(
      Provider<MessagesDao> messagesDaoProvider) {
    return new MyTasksFragmentViewModel_MembersInjector(messagesDaoProvider);
  }

  @Override
  public void injectMembers(MyTasksFragmentViewModel instance) {
    injectMessagesDao(instance, messagesDaoProvider.get());
  }

  public static void injectMessagesDao(MyTasksFragmentViewModel instance,
      MessagesDao messagesDao) {
    // The direct write works because messagesDao is package-private and this class shares its
    // package.
    instance.messagesDao = messagesDao;
  }
}
