/*
 * Supplies the overview presenter by wrapping the given view in a new OverviewPresenter.
 */
package com.brinoto.yzzk.ui.overview;

import dagger.Provides;

@dagger.Module
class Module {
    @Provides
    public OverviewContract.Presenter getPresenter(OverviewContract.View view) {
        return new OverviewPresenter(view);
    }
}
