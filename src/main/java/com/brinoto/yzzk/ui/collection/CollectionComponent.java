/*
 * Dagger component that injects CollectionFragment; its builder takes the fragment as the
 * CollectionContract.View instance, and Module supplies the other bindings.
 */
package com.brinoto.yzzk.ui.collection;

import dagger.BindsInstance;
import dagger.Component;

@Component(modules = Module.class)
public interface CollectionComponent {

    void inject(CollectionFragment fragment);

    @Component.Builder
    public interface Builder {

        @BindsInstance
        public Builder setCollectionView(CollectionContract.View view);

        public CollectionComponent build();

    }
}
