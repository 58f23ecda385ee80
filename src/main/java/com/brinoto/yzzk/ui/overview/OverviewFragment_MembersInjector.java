/*
 * Sets the presenter field of an OverviewFragment from a Provider. create wraps the provider, and
 * injectMembers calls get once for each injected instance and hands the result to injectPresenter,
 * which writes the package-visible field directly.
 */
package com.brinoto.yzzk.ui.overview;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OverviewFragment_MembersInjector implements MembersInjector<OverviewFragment> {
  private final Provider<OverviewContract.Presenter> presenterProvider;

  public OverviewFragment_MembersInjector(Provider<OverviewContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OverviewFragment> create(
      Provider<OverviewContract.Presenter> presenterProvider) {
    return new OverviewFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OverviewFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(
      OverviewFragment instance, OverviewContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
