/*
 * Dagger module that supplies a new CollectionPresenter for the given view.
 */
package com.brinoto.yzzk.ui.collection;

import dagger.Provides;

@dagger.Module
class Module {

    @Provides
    public CollectionContract.Presenter getPresenter(CollectionContract.View view) {
        return new CollectionPresenter(view);
    }
}
