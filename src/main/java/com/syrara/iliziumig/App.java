/*
 * Application subclass that, on startup, stores itself in a static field so any code can reach a
 * Context. It then sets up the preference helper and Stetho, and builds the Dagger app component
 * that getAppMainComponent hands out.
 */
package com.syrara.iliziumig;

import android.app.Application;
import android.content.Context;

import com.facebook.stetho.Stetho;
import com.syrara.iliziumig.di.AppComponent;
import com.syrara.iliziumig.di.AppModule;
import com.syrara.iliziumig.di.DaggerAppComponent;
import com.syrara.iliziumig.utils.PreferenceManager;

public class App extends Application {

    private static App instance;

    private AppComponent component;

    /**
     * Returns null until onCreate has run.
     */
    public static Context context() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        PreferenceManager.init(this);
        Stetho.initializeWithDefaults(this);
        component = DaggerAppComponent.builder().appModule(new AppModule()).build();
    }

    public AppComponent getAppMainComponent(){
        return  component;
    }

}
