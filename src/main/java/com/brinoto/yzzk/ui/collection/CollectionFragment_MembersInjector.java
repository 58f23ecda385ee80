/*
 * Sets CollectionFragment's presenter field from a Provider. injectMembers asks the provider for a
 * presenter on each call and assigns it through the static injectPresenter. That method can reach
 * the package-private field because both classes share a package.
 */
package com.brinoto.yzzk.ui.collection;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionFragment_MembersInjector
  implements MembersInjector<CollectionFragment>
{
  private final Provider<CollectionContract.Presenter> presenterProvider;
  
  public CollectionFragment_MembersInjector(Provider<CollectionContract.Presenter> presenterProvider)
  {
    this.presenterProvider = presenterProvider;
  }
  
  public static MembersInjector<CollectionFragment> create(Provider<CollectionContract.Presenter> provider)
  {
    return new CollectionFragment_MembersInjector(provider);
  }
  
  @Override
  public void injectMembers(CollectionFragment fragment)
  {
    injectPresenter(fragment, presenterProvider.get());
  }
  
  public static void injectPresenter(CollectionFragment fragment, CollectionContract.Presenter presenter)
  {
    fragment.presenter = presenter;
  }
}
