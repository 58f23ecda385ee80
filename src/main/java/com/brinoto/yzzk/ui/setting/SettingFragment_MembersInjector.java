/*
 * Sets SettingFragment's presenter field directly, which works because that field is
 * package-private in the same package. injectMembers takes the presenter from a provider; the
 * static injectPresenter takes it ready-made, and the component calls that one.
 */
package com.brinoto.yzzk.ui.setting;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingFragment_MembersInjector implements MembersInjector<SettingFragment> {
  private final Provider<SettingContract.Presenter> presenterProvider;

  public SettingFragment_MembersInjector(Provider<SettingContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SettingFragment> create(
      Provider<SettingContract.Presenter> presenterProvider) {
    return new SettingFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SettingFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SettingFragment instance,
      SettingContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
