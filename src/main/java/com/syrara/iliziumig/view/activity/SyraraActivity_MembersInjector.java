/*
 * Dagger members injector that writes SyraraActivity's waitingJobsDao field, so that field must be
 * non-private and visible from this package. create is a static factory equal to the constructor,
 * and injectWaitingJobsDao can also be called directly with a ready instance.
 */
package com.syrara.iliziumig.view.activity;

import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills SyraraActivity.waitingJobsDao. Each injectMembers call asks the provider for an instance
 * again.
 */
public final class SyraraActivity_MembersInjector implements MembersInjector<SyraraActivity> {
  private final Provider<WaitingJobsDao> waitingJobsDaoProvider;

  public SyraraActivity_MembersInjector(Provider<WaitingJobsDao> waitingJobsDaoProvider) {
    this.waitingJobsDaoProvider = waitingJobsDaoProvider;
  }

  public static MembersInjector<SyraraActivity> create(
      Provider<WaitingJobsDao> waitingJobsDaoProvider) {
    return new SyraraActivity_MembersInjector(waitingJobsDaoProvider);
  }

  @Override
  public void injectMembers(SyraraActivity instance) {
    injectWaitingJobsDao(instance, waitingJobsDaoProvider.get());
  }

  public static void injectWaitingJobsDao(SyraraActivity instance,
      WaitingJobsDao waitingJobsDao) {
    // Plain field write with no null check, so whatever the provider returned is stored as is.
    instance.waitingJobsDao = waitingJobsDao;
  }
}
