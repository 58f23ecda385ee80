/*
 * Dagger component for the collection screen. Its builder requires the view and supplies a default
 * Module when none is given. inject then hands CollectionFragment a presenter built from that
 * view.
 */
package com.brinoto.yzzk.ui.collection;

import dagger.internal.Preconditions;

public final class DaggerCollectionComponent implements CollectionComponent {
    private Module module;

    private CollectionContract.View setCollectionView;

    private DaggerCollectionComponent(DaggerCollectionComponent.Builder builder) {

        initialize(builder);
    }

    public static CollectionComponent.Builder builder() {
        return new DaggerCollectionComponent.Builder();
    }

    /**
     * Builds a new presenter through the factory's static proxy on every call, so each inject call
     * gets its own instance.
     */
    private CollectionContract.Presenter getPresenter() {
        return Module_GetPresenterFactory.proxyGetPresenter(module, setCollectionView);
    }

    private void initialize(final DaggerCollectionComponent.Builder builder) {
        this.module = builder.module;
        this.setCollectionView = builder.setCollectionView;
    }

    @Override
    public void inject(CollectionFragment fragment) {
        injectCollectionFragment(fragment);
    }

    private CollectionFragment injectCollectionFragment(CollectionFragment instance) {
        CollectionFragment_MembersInjector.injectPresenter(instance, getPresenter());
        return instance;
    }

    private static final class Builder implements CollectionComponent.Builder {
        private Module module;

        private CollectionContract.View setCollectionView;

        @Override
        public CollectionComponent build() {
            // No setter for the module is shown, so build always starts from a fresh Module.
            if (module == null) {
                this.module = new Module();
            }
            // build fails with IllegalStateException if setCollectionView was never called.
            if (setCollectionView == null) {
                throw new IllegalStateException(CollectionContract.View.class.getCanonicalName() + " must be set");
            }
            return new DaggerCollectionComponent(this);
        }

        @Override
        public DaggerCollectionComponent.Builder setCollectionView(CollectionContract.View view) {
            // Rejects null when the view is set, not later at build time.
            this.setCollectionView = Preconditions.checkNotNull(view);
            return this;
        }
    }
}
