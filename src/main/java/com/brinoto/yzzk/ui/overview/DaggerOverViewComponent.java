/*
 * Builds the overview screen's graph. The builder requires an OverviewContract.View and creates a
 * default Module. The component then makes a new OverviewPresenter for every inject call and sets
 * it on an OverviewFragment through OverviewFragment_MembersInjector.
 */
package com.brinoto.yzzk.ui.overview;

import dagger.internal.Preconditions;

public final class DaggerOverViewComponent implements OverViewComponent {
  private Module module;

  private OverviewContract.View setOverviewView;

  private DaggerOverViewComponent(Builder builder) {
    initialize(builder);
  }

  public static OverViewComponent.Builder builder() {
    return new Builder();
  }

  private OverviewContract.Presenter getPresenter() {
    return Module_GetPresenterFactory.proxyGetPresenter(module, setOverviewView);
  }

  private void initialize(final Builder builder) {
    this.module = builder.module;
    this.setOverviewView = builder.setOverviewView;
  }

  @Override
  public void inject(OverviewFragment fragment) {
    injectOverviewFragment(fragment);
  }

  private OverviewFragment injectOverviewFragment(OverviewFragment instance) {
    OverviewFragment_MembersInjector.injectPresenter(instance, getPresenter());
    return instance;
  }

  private static final class Builder implements OverViewComponent.Builder {
    private Module module;

    private OverviewContract.View setOverviewView;

    @Override
    public OverViewComponent build() {
      if (module == null) {
        this.module = new Module();
      }
      // Building without a view fails at once with IllegalStateException.
      if (setOverviewView == null) {
        throw new IllegalStateException(OverviewContract.View.class.getCanonicalName() + " must be set");
      }
      return new DaggerOverViewComponent(this);
    }

    @Override
    public Builder setOverviewView(OverviewContract.View overviewView) {
      // checkNotNull throws NullPointerException, so a null view is never stored.
      this.setOverviewView = Preconditions.checkNotNull(overviewView);
      return this;
    }
  }
}
