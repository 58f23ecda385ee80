/*
 * Supplies the main presenter by wrapping the given view in a new MainPresenter.
 */
package com.brinoto.yzzk.ui.main;

import dagger.Provides;

@dagger.Module
class Module {
    @Provides
    public MainContract.Presenter getMainPresenter(MainContract.View view) {
        return new MainPresenter(view);
    }
}
