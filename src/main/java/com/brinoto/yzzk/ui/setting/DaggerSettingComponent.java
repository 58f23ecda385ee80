/*
 * Wires a SettingFragment to its presenter. The builder takes the fragment as the settings view
 * and supplies a default Module, and inject builds a presenter from both and stores it in the
 * fragment's presenter field. build must follow setSettingView, or it fails.
 */
package com.brinoto.yzzk.ui.setting;

import dagger.internal.Preconditions;

public final class DaggerSettingComponent implements SettingComponent {
  private SettingContract.View setSettingView;

  private Module module;

  private DaggerSettingComponent(Builder builder) {
    initialize(builder);
  }

  public static SettingComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Nothing is cached here: every call asks the module for a new SettingPresenter, so each inject
   * call gives the fragment a fresh presenter.
   */
  private SettingContract.Presenter getPresenter() {
    return Module_GetPresenterFactory.proxyGetPresenter(module, setSettingView);
  }

  private void initialize(final Builder builder) {
    this.module = builder.module;
    this.setSettingView = builder.setSettingView;
  }

  @Override
  public void inject(SettingFragment fragment) {
    injectSettingFragment(fragment);
  }

  private SettingFragment injectSettingFragment(SettingFragment instance) {
    SettingFragment_MembersInjector.injectPresenter(instance, getPresenter());
    return instance;
  }

  private static final class Builder implements SettingComponent.Builder {
    private Module module;

    private SettingContract.View setSettingView;

    @Override
    public SettingComponent build() {
      if (module == null) {
        this.module = new Module();
      }
      // The view has no default, so calling build without setSettingView throws
      // IllegalStateException; the setter already rejects null.
      if (setSettingView == null) {
        throw new IllegalStateException(SettingContract.View.class.getCanonicalName() + " must be set");
      }
      return new DaggerSettingComponent(this);
    }

    @Override
    public Builder setSettingView(SettingContract.View view) {
      this.setSettingView = Preconditions.checkNotNull(view);
      return this;
    }
  }
}
