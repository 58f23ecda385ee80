/*
 * Makes main presenters from the Module. get() reads the view from its Provider on each call,
 * while the static proxyGetMainPresenter takes the view directly and is the one
 * DaggerMainComponent calls. Both reject a null presenter.
 */
package com.brinoto.yzzk.ui.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Module_GetMainPresenterFactory implements Factory<MainContract.Presenter> {
  private final Module module;

  private final Provider<MainContract.View> viewProvider;

  public Module_GetMainPresenterFactory(Module module,
      Provider<MainContract.View> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  @Override
  public MainContract.Presenter get() {
    // If the module returned null, this throws NullPointerException with the message below instead
    // of handing the null on.
    return Preconditions.checkNotNull(
        module.getMainPresenter(viewProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Module_GetMainPresenterFactory create(
      Module module, Provider<MainContract.View> viewProvider) {
    return new Module_GetMainPresenterFactory(module, viewProvider);
  }

  public static MainContract.Presenter proxyGetMainPresenter(Module instance,
      MainContract.View view) {
    return Preconditions.checkNotNull(
        instance.getMainPresenter(view),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
