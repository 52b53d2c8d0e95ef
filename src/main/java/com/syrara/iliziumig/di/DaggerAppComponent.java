/*
 * Singleton component put together by Builder. initialize sets up the database provider first and
 * builds both DAO providers on top of it, each cached so it is created once. The provide methods
 * return those cached instances. Each inject method passes one DAO to the target's members
 * injector and returns the same target object. The database is opened only when a DAO or the
 * database itself is first requested, not when the component is built.
 */
package com.syrara.iliziumig.di;

import com.syrara.iliziumig.adapters.TasksListAdapter;
import com.syrara.iliziumig.adapters.TasksListAdapter_MembersInjector;
import com.syrara.iliziumig.db.MyRoomDatabase;
import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.activity.SyraraActivity_MembersInjector;
import com.syrara.iliziumig.view.fragment.MyFreeTasksFragment;
import com.syrara.iliziumig.view.fragment.MyFreeTasksFragment_MembersInjector;
import com.syrara.iliziumig.view.fragment.MyPaidTasksFragment;
import com.syrara.iliziumig.view.fragment.MyPaidTasksFragment_MembersInjector;
import com.syrara.iliziumig.view.fragment.MyTasksFragment;
import com.syrara.iliziumig.view.fragment.MyTasksFragment_MembersInjector;
import com.syrara.iliziumig.view.fragment.TasksListFragment;
import com.syrara.iliziumig.view.fragment.TasksListFragment_MembersInjector;
import com.syrara.iliziumig.viewmodel.MyTasksFragmentViewModel;
import com.syrara.iliziumig.viewmodel.MyTasksFragmentViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerAppComponent implements AppComponent {
  /**
   * All three providers are assigned in initialize, which the constructor calls, so none is null
   * once a component exists.
   */
  private Provider<MessagesDao> provideMessagesDaoProvider;

  private Provider<WaitingJobsDao> provideWaitingJobsDaoProvider;

  private Provider<MyRoomDatabase> provideMyRoomDatabaseProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build() with no module set, so the builder supplies a default AppModule.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck caches the first result, so each binding is created lazily on its first get and
    // at most once per component.
    // The database comes first: both DAOs are taken from its one instance.
    this.provideMyRoomDatabaseProvider = DoubleCheck.provider(AppModule_ProvideMyRoomDatabaseFactory.create(builder.appModule));
    this.provideMessagesDaoProvider = DoubleCheck.provider(AppModule_ProvideMessagesDaoFactory.create(builder.appModule, provideMyRoomDatabaseProvider));
    this.provideWaitingJobsDaoProvider = DoubleCheck.provider(AppModule_ProvideWaitingJobsDaoFactory.create(builder.appModule, provideMyRoomDatabaseProvider));
  }

  @Override
  public MyRoomDatabase provideMyRoomDatabase() {
    // Returns the same cached instance that both DAO providers were built from.
    return provideMyRoomDatabaseProvider.get();
  }

  @Override
  public void inject(MyTasksFragmentViewModel viewModel) {
    injectMyTasksFragmentViewModel(viewModel);
  }

  @Override
  public void inject(MyTasksFragment fragment) {
    injectMyTasksFragment(fragment);
  }

  @Override
  public void inject(MyFreeTasksFragment fragment) {
    injectMyFreeTasksFragment(fragment);
  }

  @Override
  public void inject(MyPaidTasksFragment fragment) {
    injectMyPaidTasksFragment(fragment);
  }

  @Override
  public void inject(SyraraActivity activity) {
    injectSyraraActivity(activity);
  }

  @Override
  public void inject(TasksListAdapter adapter) {
    injectTasksListAdapter(adapter);
  }

  @Override
  public void inject(TasksListFragment fragment) {
    injectTasksListFragment(fragment);
  }

  @Override
  public MessagesDao provideMessagesDao() {
    return provideMessagesDaoProvider.get();
  }

  @Override
  public WaitingJobsDao waitingJobsDao() {
    return provideWaitingJobsDaoProvider.get();
  }

  /**
   * Sets only the MessagesDao field, using the shared cached DAO rather than a new one; the three
   * fragment methods below follow the same pattern.
   */
  private MyTasksFragmentViewModel injectMyTasksFragmentViewModel(
      MyTasksFragmentViewModel instance) {
    MyTasksFragmentViewModel_MembersInjector.injectMessagesDao(instance, provideMessagesDaoProvider.get());
    return instance;
  }

  private MyTasksFragment injectMyTasksFragment(MyTasksFragment instance) {
    MyTasksFragment_MembersInjector.injectMessagesDao(instance, provideMessagesDaoProvider.get());
    return instance;
  }

  private MyFreeTasksFragment injectMyFreeTasksFragment(MyFreeTasksFragment instance) {
    MyFreeTasksFragment_MembersInjector.injectMessagesDao(instance, provideMessagesDaoProvider.get());
    return instance;
  }

  private MyPaidTasksFragment injectMyPaidTasksFragment(MyPaidTasksFragment instance) {
    MyPaidTasksFragment_MembersInjector.injectMessagesDao(instance, provideMessagesDaoProvider.get());
    return instance;
  }

  /**
   * The activity, adapter and task list fragment each receive the same cached WaitingJobsDao.
   */
  private SyraraActivity injectSyraraActivity(SyraraActivity instance) {
    SyraraActivity_MembersInjector.injectWaitingJobsDao(instance, provideWaitingJobsDaoProvider.get());
    return instance;
  }

  private TasksListAdapter injectTasksListAdapter(TasksListAdapter instance) {
    TasksListAdapter_MembersInjector.injectWaitingJobsDao(instance, provideWaitingJobsDaoProvider.get());
    return instance;
  }

  private TasksListFragment injectTasksListFragment(TasksListFragment instance) {
    TasksListFragment_MembersInjector.injectWaitingJobsDao(instance, provideWaitingJobsDaoProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // If appModule was never set, a new AppModule is used; this works because AppModule has a
      // no-argument constructor and no fields.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Passing null throws here at once instead of being replaced later by the default module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
