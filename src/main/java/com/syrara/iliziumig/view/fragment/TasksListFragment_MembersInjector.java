/*
 * Sets the fragment's waitingJobsDao for a Dagger component. injectMembers takes a value from the
 * provider on each call and passes it to the static injectWaitingJobsDao, which assigns the
 * package-private field directly; create only wraps the provider.
 */
package com.syrara.iliziumig.view.fragment;

import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TasksListFragment_MembersInjector implements MembersInjector<TasksListFragment> {
  private final Provider<WaitingJobsDao> waitingJobsDaoProvider;

  public TasksListFragment_MembersInjector(Provider<WaitingJobsDao> waitingJobsDaoProvider) {
    this.waitingJobsDaoProvider = waitingJobsDaoProvider;
  }

  public static MembersInjector<TasksListFragment> create(
      Provider<WaitingJobsDao> waitingJobsDaoProvider) {
    return new TasksListFragment_MembersInjector(waitingJobsDaoProvider);
  }

  @Override
  public void injectMembers(TasksListFragment instance) {
    // The provider is asked on every injection, so whether fragments share one DAO depends on the
    // provider, not on this class.
    injectWaitingJobsDao(instance, waitingJobsDaoProvider.get());
  }

  public static void injectWaitingJobsDao(TasksListFragment instance,
      WaitingJobsDao waitingJobsDao) {
    instance.waitingJobsDao = waitingJobsDao;
  }
}
