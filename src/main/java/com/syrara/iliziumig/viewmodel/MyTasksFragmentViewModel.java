/*
 * Exposes the unclosed messages from MessagesDao as LiveData and flags single messages as closed
 * in the database. The constructor fills messagesDao through the app's injection component. init
 * must run before getAllUnclosedMessages, or that getter returns null.
 */
package com.syrara.iliziumig.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.syrara.iliziumig.App;
import com.syrara.iliziumig.db.messages.MessageDbObject;
import com.syrara.iliziumig.db.messages.MessagesDao;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class MyTasksFragmentViewModel extends ViewModel {

    @Inject
    MessagesDao messagesDao;
    private LiveData<List<MessageDbObject>> messages;

    public MyTasksFragmentViewModel() {
        ((App)App.context()).getAppMainComponent().inject(this);
    }

    public void init(){
        // Keeps the DAO's LiveData, so observers see later changes, including messages that
        // closeMessage removes.
        messages = messagesDao.getAllUnclosedMessages();
    }
    public LiveData<List<MessageDbObject>> getAllUnclosedMessages(){
        return messages;
    }
    //Marks the message as closed and saves it on a background thread
    public void closeMessage(MessageDbObject messageDbObject){

        // The flag is set inside the Completable, so the object only changes once the io scheduler
        // runs it.
        Completable.create(emitter -> {
            messageDbObject.setClosed(true);
            messagesDao.updateMessages(messageDbObject);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(()->{}, e->{});

    }
}
