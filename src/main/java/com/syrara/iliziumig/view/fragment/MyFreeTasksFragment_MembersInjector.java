/*
 * Dagger-style members injector that copies a MessagesDao from its provider into
 * MyFreeTasksFragment's messagesDao field. The app component runs it from the fragment's onCreate,
 * and injectMessagesDao lets a caller set the field directly with a given instance.
 */
package com.syrara.iliziumig.view.fragment;

import com.syrara.iliziumig.db.messages.MessagesDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFreeTasksFragment_MembersInjector implements MembersInjector<MyFreeTasksFragment> {
  private final Provider<MessagesDao> messagesDaoProvider;

  public MyFreeTasksFragment_MembersInjector(Provider<MessagesDao> messagesDaoProvider) {
    this.messagesDaoProvider = messagesDaoProvider;
  }

  public static MembersInjector<MyFreeTasksFragment> create(
      Provider<MessagesDao> messagesDaoProvider) {
    return new MyFreeTasksFragment_MembersInjector(messagesDaoProvider);
  }

  @Override
  public void injectMembers(MyFreeTasksFragment instance) {
    injectMessagesDao(instance, messagesDaoProvider.get());
  }

  /**
   * This direct field write compiles only because the fragment's messagesDao is not private and
   * both classes share a package.
   */
  public static void injectMessagesDao(MyFreeTasksFragment instance, MessagesDao messagesDao) {
    instance.messagesDao = messagesDao;
  }
}
