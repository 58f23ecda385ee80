/*
 * Builds settings presenters from Module in two ways: per instance through get, which reads the
 * view from its provider, or statically through proxyGetPresenter with the view passed in. Both
 * paths reject a null presenter with NullPointerException.
 */
package com.brinoto.yzzk.ui.setting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Module_GetPresenterFactory implements Factory<SettingContract.Presenter> {
  private final Module module;

  private final Provider<SettingContract.View> viewProvider;

  public Module_GetPresenterFactory(Module module, Provider<SettingContract.View> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  @Override
  public SettingContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.getPresenter(viewProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Module_GetPresenterFactory create(
      Module module,
      Provider<SettingContract.View> viewProvider) {
    return new Module_GetPresenterFactory(module, viewProvider);
  }

  public static SettingContract.Presenter proxyGetPresenter(
      Module instance,
      SettingContract.View view) {
    return Preconditions.checkNotNull(
        instance.getPresenter(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
