/*
 * MVP pair for the collection screen: the presenter loads issues per language and deletes selected
 * ones, and the view receives the refreshed list together with the language it belongs to.
 */
package com.brinoto.yzzk.ui.collection;

import com.brinoto.yzzk.dagger.IMvpPresenter;
import com.brinoto.yzzk.dagger.IMvpView;

import java.util.List;

public interface CollectionContract {
    interface View extends IMvpView {

        void updateIssueList(String language, List<IssueWaitDeleteStatus> waitDeleteStatusList);

    }

    interface Presenter extends IMvpPresenter {

        void requestIssues(String language);

        void deleteSelectedIssue();
        void logEvent();
    }
}
