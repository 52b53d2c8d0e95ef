/*
 * Singleton Dagger component built from AppModule. It returns the database and both DAOs directly
 * and fills fields in the listed view model, fragments, activity and adapter. The view model and
 * the three task fragments receive a MessagesDao, while the activity, the adapter and the task
 * list fragment receive a WaitingJobsDao.
 */
package com.syrara.iliziumig.di;

import com.syrara.iliziumig.adapters.TasksListAdapter;
import com.syrara.iliziumig.db.MyRoomDatabase;
import com.syrara.iliziumig.db.messages.MessagesDao;
import com.syrara.iliziumig.db.waitingjobs.WaitingJobsDao;
import com.syrara.iliziumig.view.activity.SyraraActivity;
import com.syrara.iliziumig.view.fragment.MyFreeTasksFragment;
import com.syrara.iliziumig.view.fragment.MyPaidTasksFragment;
import com.syrara.iliziumig.view.fragment.MyTasksFragment;
import com.syrara.iliziumig.view.fragment.TasksListFragment;
import com.syrara.iliziumig.viewmodel.MyTasksFragmentViewModel;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {AppModule.class})
@Singleton
public interface AppComponent {

    MyRoomDatabase provideMyRoomDatabase();

    void inject(MyTasksFragmentViewModel viewModel);
    void inject(MyTasksFragment fragment);
    void inject(MyFreeTasksFragment fragment);
    void inject(MyPaidTasksFragment fragment);

    void inject(SyraraActivity activity);
    void inject(TasksListAdapter adapter);
    void inject(TasksListFragment fragment);

    MessagesDao provideMessagesDao();
    WaitingJobsDao waitingJobsDao();
}
