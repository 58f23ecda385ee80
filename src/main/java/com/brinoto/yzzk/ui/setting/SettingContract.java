/*
 * Pairs the settings screen with its presenter: the presenter pushes the flat row list through
 * updateListData. Presenter adds nothing beyond IMvpPresenter.
 */
package com.brinoto.yzzk.ui.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brinoto.yzzk.dagger.IMvpPresenter;
import com.brinoto.yzzk.dagger.IMvpView;

import java.util.List;

public interface SettingContract {

    interface View extends IMvpView {
        void updateListData(List<MultiItemEntity> listData);
    }


    interface Presenter extends IMvpPresenter {

    }
}
