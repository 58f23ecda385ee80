package com.brinoto.yzzk.dagger;

/**
 * A screen's presenter: told when its screen is created and destroyed, asked to load data.
 */
public interface IMvpPresenter {
    void onUICreated();

    void onUIDestroy();

    void loadData();

    /**
     * Cancels every request still running.
     */
    void cancelAllAsyncTasks();
}
