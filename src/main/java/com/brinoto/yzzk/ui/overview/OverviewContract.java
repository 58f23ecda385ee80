/*
 * Defines both sides of the overview screen. The view receives the current year, language version,
 * advert, issue list, login state and request results. The presenter requests magazines, starts a
 * download or purchase for an Issue, and changes the current year or language version.
 */
package com.brinoto.yzzk.ui.overview;

import android.app.Activity;

import com.brinoto.yzzk.dagger.IMvpPresenter;
import com.brinoto.yzzk.dagger.IMvpView;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.SettingData;

import java.util.List;

public interface OverviewContract {
    interface View extends IMvpView{
        Activity getViewActivity();
        void setCurrYear(String year);
        void setCurrLanguageVersion(String languageCode);
        void refreshList();
        void updateAdvert(SettingData.Item advert);
        void updateYears(List<String> years, String currYear);
        void updateLanguageVersions(List<String> languages);
        void updateMagazines(List<Issue> list);
        void onRequestMagazineSuccess();
        void onRequestMagazineFail(Throwable throwable);
        void updateLoginStatus(boolean isLoggedIn);
    }
    interface Presenter extends IMvpPresenter{
        void requestMagazine();
        void download(Issue issue);
        void buy(Issue issue);
        /**
         * The year and language setters return a boolean whose meaning is left to the implementing
         * presenter.
         */
        boolean setCurrYear(String year);
        boolean setCurrLanguageVersion(String languageCode);
        boolean currIsLatestYear();
        void logEvent();
    }
}
