/*
 * Factory around Module.getPresenter. get() takes the view from its provider on every call, and
 * proxyGetPresenter serves callers that already hold the view, as DaggerCollectionComponent does.
 */
package com.brinoto.yzzk.ui.collection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Module_GetPresenterFactory implements Factory<CollectionContract.Presenter> {
    private final Module module;

    private final Provider<CollectionContract.View> viewProvider;

    public Module_GetPresenterFactory(Module module, Provider<CollectionContract.View> viewProvider) {
        this.module = module;
        this.viewProvider = viewProvider;
    }

    @Override
    public CollectionContract.Presenter get() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.getPresenter(viewProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Module_GetPresenterFactory create(Module module, Provider<CollectionContract.View> viewProvider) {
        return new Module_GetPresenterFactory(module, viewProvider);
    }

    /**
     * Applies the same null check as get(), without a Provider or factory instance.
     */
    public static CollectionContract.Presenter proxyGetPresenter(Module instance, CollectionContract.View view) {
        return Preconditions.checkNotNull(instance.getPresenter(view), "Cannot return null from a non-@Nullable @Provides method");
    }
}
