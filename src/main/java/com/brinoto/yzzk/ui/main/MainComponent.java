/*
 * Dagger component for the main screen: the builder binds the view, and inject gives MainActivity
 * its presenter.
 */
package com.brinoto.yzzk.ui.main;

import dagger.BindsInstance;
import dagger.Component;

@Component(modules = Module.class)
public interface MainComponent {
    void inject(MainActivity mainActivity);

    @Component.Builder
    interface Builder{
        @BindsInstance
        Builder setMainView(MainContract.View mainView);
        MainComponent build();
    }
}
