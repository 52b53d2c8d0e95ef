/*
 * Sets TasksListAdapter's package-private waitingJobsDao field from a Provider. injectMembers asks
 * the provider for a value on every call and hands it to the static setter.
 */
package com.syrara.iliziumig.adapters;

import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TasksListAdapter_MembersInjector implements MembersInjector<TasksListAdapter> {
  private final Provider<WaitingJobsDao> waitingJobsDaoProvider;

  public TasksListAdapter_MembersInjector(Provider<WaitingJobsDao> waitingJobsDaoProvider) {
    this.waitingJobsDaoProvider = waitingJobsDaoProvider;
  }

  public static MembersInjector<TasksListAdapter> create(
      Provider<WaitingJobsDao> waitingJobsDaoProvider) {
    return new TasksListAdapter_MembersInjector(waitingJobsDaoProvider);
  }

  @Override
  public void injectMembers(TasksListAdapter instance) {
    injectWaitingJobsDao(instance, waitingJobsDaoProvider.get());
  }

  /**
   * Writes the field directly, which works only because this class is in the adapter's package.
   */
  public static void injectWaitingJobsDao(TasksListAdapter instance, WaitingJobsDao waitingJobsDao) {
    instance.waitingJobsDao = waitingJobsDao;
  }
}
