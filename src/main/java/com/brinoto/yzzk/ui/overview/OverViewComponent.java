/*
 * Dagger component for the overview screen; the builder binds the view, and inject sets the
 * presenter on an OverviewFragment.
 */
package com.brinoto.yzzk.ui.overview;

import dagger.BindsInstance;
import dagger.Component;

@Component(modules = Module.class)
public interface OverViewComponent {
    void inject(OverviewFragment overviewFragment);

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder setOverviewView(OverviewContract.View overviewView);

        OverViewComponent build();
    }
}
