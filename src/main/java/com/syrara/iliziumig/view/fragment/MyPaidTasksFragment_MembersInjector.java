/*
 * Dagger-style members injector that copies a MessagesDao from its provider into
 * MyPaidTasksFragment's messagesDao field. The app component runs it from the fragment's onCreate,
 * and injectMessagesDao lets a caller set the field directly with a given instance.
 */
package com.syrara.iliziumig.view.fragment;

import com.syrara.iliziumig.db.messages.MessagesDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyPaidTasksFragment_MembersInjector implements MembersInjector<MyPaidTasksFragment> {
  private final Provider<MessagesDao> messagesDaoProvider;

  public MyPaidTasksFragment_MembersInjector(Provider<MessagesDao> messagesDaoProvider) {
    this.messagesDaoProvider = messagesDaoProvider;
  }

  public static MembersInjector<MyPaidTasksFragment> create(
      Provider<MessagesDao> messagesDaoProvider) {
    return new MyPaidTasksFragment_MembersInjector(messagesDaoProvider);
  }

  @Override
  public void injectMembers(MyPaidTasksFragment instance) {
    injectMessagesDao(instance, messagesDaoProvider.get());
  }

  /**
   * This direct field write compiles only because the fragment's messagesDao is not private and
   * both classes share a package.
   */
  public static void injectMessagesDao(MyPaidTasksFragment instance, MessagesDao messagesDao) {
    instance.messagesDao = messagesDao;
  }
}
