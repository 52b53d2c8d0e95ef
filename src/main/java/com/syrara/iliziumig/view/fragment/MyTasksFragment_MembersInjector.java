/*
 * Dagger members injector that fills MyTasksFragment's messagesDao field from a Provider.
 * injectMembers asks the provider for a value on each call and assigns it through the static
 * injectMessagesDao, which callers can also use directly with an instance they already have.
 */
package com.syrara.iliziumig.view.fragment;

import com.syrara.iliziumig.db.messages.MessagesDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyTasksFragment_MembersInjector implements MembersInjector<MyTasksFragment> {
  private final Provider<MessagesDao> messagesDaoProvider;

  public MyTasksFragment_MembersInjector(Provider<MessagesDao> messagesDaoProvider) {
    this.messagesDaoProvider = messagesDaoProvider;
  }

  public static MembersInjector<MyTasksFragment> create(Provider<MessagesDao> messagesDaoProvider) {
    return new MyTasksFragment_MembersInjector(messagesDaoProvider);
  }

  @Override
  public void injectMembers(MyTasksFragment instance) {
    injectMessagesDao(instance, messagesDaoProvider.get());
  }

  public static void injectMessagesDao(MyTasksFragment instance, MessagesDao messagesDao) {
    instance.messagesDao = messagesDao;
  }
}
