/*
 * Declares the injector for SettingFragment: the builder binds the fragment as the settings view,
 * and Module turns that view into a presenter.
 */
package com.brinoto.yzzk.ui.setting;

import dagger.BindsInstance;
import dagger.Component;

@Component(modules = {Module.class})
public interface SettingComponent {

  @Component.Builder
  interface Builder {
    @BindsInstance
    Builder setSettingView(SettingContract.View setSettingView);

    SettingComponent build();
  }

  void inject(SettingFragment fragment);
}
