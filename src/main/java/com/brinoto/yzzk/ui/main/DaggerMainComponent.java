/*
 * Builds the main screen's dependency graph. The builder requires a view and creates a default
 * Module when none is given. The component then asks that module for a presenter and sets it on a
 * MainActivity through MainActivity_MembersInjector. Nothing is cached, so each inject call builds
 * a new MainPresenter.
 */
package com.brinoto.yzzk.ui.main;

import dagger.internal.Preconditions;

public final class DaggerMainComponent implements MainComponent {
  private Module module;

  private MainContract.View setMainView;

  private DaggerMainComponent(Builder builder) {
    initialize(builder);
  }

  public static MainComponent.Builder builder() {
    return new Builder();
  }

  private MainContract.Presenter getPresenter() {
    return Module_GetMainPresenterFactory.proxyGetMainPresenter(module, setMainView);
  }

  private void initialize(final Builder builder) {
    this.module = builder.module;
    this.setMainView = builder.setMainView;
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectPresenter(instance, getPresenter());
    return instance;
  }

  private static final class Builder implements MainComponent.Builder {
    private Module module;

    private MainContract.View setMainView;

    @Override
    public MainComponent build() {
      if (module == null) {
        this.module = new Module();
      }
      // The view is the only required input, so build fails at once with IllegalStateException
      // rather than letting a null view reach the presenter.
      if (setMainView == null) {
        throw new IllegalStateException(MainContract.View.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }

    @Override
    public Builder setMainView(MainContract.View mainView) {
      this.setMainView = Preconditions.checkNotNull(mainView);
      return this;
    }
  }
}
