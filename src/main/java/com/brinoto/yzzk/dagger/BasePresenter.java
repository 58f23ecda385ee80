package com.brinoto.yzzk.dagger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Keeps the presenter's running requests, so they can be cancelled together and when the screen
 * goes.
 */
public class BasePresenter implements IMvpPresenter {
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void onUICreated() {
    }

    @Override
    public void onUIDestroy() {
        cancelAllAsyncTasks();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void cancelAllAsyncTasks() {
        compositeDisposable.clear();
    }
}
