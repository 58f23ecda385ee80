/*
 * Pairs the main screen's callbacks for the start, success and failure of init loading with the
 * presenter call that starts it.
 */
package com.brinoto.yzzk.ui.main;

import com.brinoto.yzzk.dagger.IMvpPresenter;
import com.brinoto.yzzk.dagger.IMvpView;

public interface MainContract {
    interface View extends IMvpView{
        void onRequestAppInitDataStart();
        void onRequestAppInitDataSuccess();
        void onRequestAppInitDataFail(Throwable e);
    }
    interface Presenter extends IMvpPresenter{
        void requestAppInitData();
    }
}
