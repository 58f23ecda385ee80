/*
 * Makes overview presenters from the Module. get() reads the view from its Provider on each call,
 * while the static proxyGetPresenter, which DaggerOverViewComponent calls, takes the view
 * directly.
 */
package com.brinoto.yzzk.ui.overview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Module_GetPresenterFactory implements Factory<OverviewContract.Presenter> {
  private final Module module;

  private final Provider<OverviewContract.View> viewProvider;

  public Module_GetPresenterFactory(Module module, Provider<OverviewContract.View> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  @Override
  public OverviewContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.getPresenter(viewProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Module_GetPresenterFactory create(
      Module module, Provider<OverviewContract.View> viewProvider) {
    return new Module_GetPresenterFactory(module, viewProvider);
  }

  public static OverviewContract.Presenter proxyGetPresenter(Module instance,
      OverviewContract.View view) {
    // If the module returns null, this throws NullPointerException with this message rather than
    // returning the null.
    return Preconditions.checkNotNull(
        instance.getPresenter(view), "Cannot return null from a non-@Nullable @Provides method");
  }
}
