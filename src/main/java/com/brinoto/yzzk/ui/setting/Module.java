/*
 * Provides the settings presenter, built directly around the given view.
 */
package com.brinoto.yzzk.ui.setting;

import dagger.Provides;

@dagger.Module
class Module {

  @Provides
  public SettingContract.Presenter getPresenter(SettingContract.View view) {
    return new SettingPresenter(view);
  }
}
