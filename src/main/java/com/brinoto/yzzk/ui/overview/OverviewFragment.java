/*
 * Shows a grid of magazine issues with language and year spinners, a login toggle, a top advert
 * header and an optional header for the newest issue, and forwards user actions to an injected
 * presenter. The presenter's data arrives through the OverviewView methods, which refill lists
 * shared with the adapters and then notify them. A spinner change, pull-down, login or logout, or
 * a purchase starts a refresh on smartRefreshLayout. Its onRefresh clears the grid and requests
 * magazines, and finishRefresh in the success or fail callback closes it. initView must run before
 * initAdapter and initListener, because they use the header views and iv_advert it creates.
 */
package com.brinoto.yzzk.ui.overview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.ui.base.BaseFragment;
import com.brinoto.yzzk.ui.base.CommonFragmentActivity;
import com.brinoto.yzzk.ui.detail.DetailFragment;
import com.brinoto.yzzk.ui.dialog.LoadingDialog;
import com.brinoto.yzzk.ui.dialog.LoginDialog;
import com.brinoto.yzzk.ui.dialog.LogoutDialog;
import com.brinoto.yzzk.ui.webview.WebViewFragment;
import com.brinoto.yzzk.utils.ImageLoader;
import com.brinoto.yzzk.utils.ToastUtils;
import com.brinoto.yzzk.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OverviewFragment extends BaseFragment implements OverviewContract.View {

    @Inject
    OverviewContract.Presenter presenter;

    @BindView(R.id.sp_language)
    Spinner sp_language;
    @BindView(R.id.sp_year)
    Spinner sp_year;
    @BindView(R.id.v_login)
    View v_login;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.iv_login)
    ImageView iv_login;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * These are allocated once in the constructor and handed to the adapters, so every update
     * clears and refills these same list objects and then notifies the adapter; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<String> languageVersions;
    private List<String> years;
    private List<Issue> issues;

    private LanguageVersionAdapter languageVersionAdapter;
    private YearsAdapter yearsAdapter;
    private IssueAdapter issueAdapter;
    private View head_Ad;
    private ImageView iv_advert;
    private View head_first_issue;
    /**
     * This is the newest issue, shown in the first-issue header instead of the grid. Only
     * updateMagazines sets it, when the current year is the latest, and both header click paths
     * read it.
     */
    private Issue latestIssue;

    private LoadingDialog loadingDialog;

    /**
     * This is the last advert given to updateAdvert, kept so the advert click handler can read its
     * type, target and link; null makes that click do nothing.
     */
    private SettingData.Item listTopAdvert;
    /**
     * This holder belongs to the first-issue header, which is not one of the adapter's items, so
     * updateMagazines binds it by hand through issueAdapter.convert.
     */
    private BaseViewHolder headFirstIssueViewHolder;

    public OverviewFragment() {
        languageVersions = new ArrayList<>();
        years = new ArrayList<>();
        issues = new ArrayList<>();
        // Injection runs in the constructor, so presenter is set before any lifecycle callback,
        // and the component receives this fragment as the view for the presenter.
        DaggerOverViewComponent.builder()
                .setOverviewView(this)
                .build()
                .inject(this);
    }

    @Override
    public int getContentViewID() {
        return R.layout.fragment_overview;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // The span count comes from an integer resource, so the number of issues per row can vary
        // with resource qualifiers.
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), getResources().getInteger(R.integer.issue_item_num_in_line));
        recyclerView.setLayoutManager(manager);

        head_Ad = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.head_overview_advert, recyclerView, false);
        iv_advert = head_Ad.findViewById(R.id.iv_advert);

        head_first_issue = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.head_overview_first_issue, recyclerView, false);
        // The header starts hidden; updateMagazines shows it only for a non-empty list in the
        // latest year.
        head_first_issue.setVisibility(View.GONE);
        head_first_issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // latestIssue stays null until updateMagazines fills the header, so taps before
                // that are ignored.
                if (latestIssue != null) {
                    handleItemClick(v, latestIssue);
                }

            }
        });
        // This overrides addOnClickListener so any child view registered on this holder sends its
        // clicks to handleItemChildClick with latestIssue; the header has no adapter position for
        // getItem to resolve.
        headFirstIssueViewHolder = new BaseViewHolder(head_first_issue) {
            @Override
            public BaseViewHolder addOnClickListener(int viewId) {
                View view = getView(viewId);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (latestIssue != null) {
                                handleItemChildClick(v, latestIssue);
                            }
                        }
                    });
                }
                return this;
            }
        };

        loadingDialog = new LoadingDialog(rootView.getContext());
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        languageVersionAdapter = new LanguageVersionAdapter(languageVersions);
        sp_language.setAdapter(languageVersionAdapter);

        yearsAdapter = new YearsAdapter(years);
        sp_year.setAdapter(yearsAdapter);

        issueAdapter = new IssueAdapter(this, issues);
        // The order of addHeaderView calls sets the display order: the advert sits above the
        // first-issue header, and both come before the grid items.
        issueAdapter.addHeaderView(head_Ad);
        issueAdapter.addHeaderView(head_first_issue);
        recyclerView.setAdapter(issueAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();

        sp_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The rest runs only when the presenter returns true; pending tasks are then
                // cancelled before the fresh refresh starts.
                if (presenter.setCurrLanguageVersion(languageVersions.get(position))) {
                    presenter.logEvent();
                    presenter.cancelAllAsyncTasks();
                    resetRefreshStateAndAutoRefresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This follows the same sequence as the language spinner, keyed on the selected
                // year.
                if (presenter.setCurrYear(years.get(position))) {
                    presenter.logEvent();
                    presenter.cancelAllAsyncTasks();
                    resetRefreshStateAndAutoRefresh();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        smartRefreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is used; load-more is disabled and its callback below is empty.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Passing null clears the grid and hides the first-issue header before the new
                // request. The refresh stays open until onRequestMagazineSuccess or
                // onRequestMagazineFail calls finishRefresh.
                updateMagazines(null);
                presenter.requestMagazine();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        iv_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing without an advert, or when its type is anything but
                // "link", a null type included, because the constant is the receiver of equals.
                if (listTopAdvert == null) {
                    return;
                }

                if (!"link".equals(listTopAdvert.getType())) {
                    return;
                }

                // Target "out" opens the system browser; any other target, null included, opens
                // the link in the in-app WebViewFragment.
                if ("out".equals(listTopAdvert.getTarget())) {
                    Utils.openUrlInBrowser(listTopAdvert.getLink());
                } else {
                    CommonFragmentActivity.openActivity(v.getContext(), WebViewFragment.class, WebViewFragment.createArguments(listTopAdvert.getLink()));
                }
            }
        });

        issueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Issue issue = issueAdapter.getItem(position);
                // A null item for the reported position means there is nothing to act on, so the
                // click is dropped.
                if (issue == null) {
                    return;
                }
                handleItemClick(view, issue);
            }
        });


        issueAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Issue issue = issueAdapter.getItem(position);
                if (issue == null) {
                    return;
                }
                handleItemChildClick(view, issue);
            }
        });

        v_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user gets the logout dialog, and the list refreshes whether logout
                // succeeds or fails. Otherwise the login dialog refreshes the list only after a
                // successful login.
                if (LoginManager.getInstance().isCurrUserLogin()) {
                    LogoutDialog logoutDialog = new LogoutDialog(v.getContext());
                    logoutDialog.setOnLogoutListener(new LogoutDialog.OnLogoutListener() {
                        @Override
                        public void onLogoutSuccess(LogoutDialog logoutDialog) {
                            smartRefreshLayout.autoRefresh();
                        }

                        @Override
                        public void onLogoutFail(LogoutDialog logoutDialog) {
                            smartRefreshLayout.autoRefresh();
                        }
                    });
                    logoutDialog.show();
                } else {
                    LoginDialog loginDialog = new LoginDialog(v.getContext());
                    loginDialog.setOnLoginListener(new LoginDialog.OnLoginListener() {
                        @Override
                        public void onLoginSuccess(LoginDialog loginDialog) {
                            smartRefreshLayout.autoRefresh();
                        }

                        @Override
                        public void onLoginFail(LoginDialog loginDialog) {
                        }
                    });
                    loginDialog.show();
                }
            }
        });
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    /**
     * This restarts the list refresh even when one is already under way. A refresh in a pull,
     * release or refreshing state is first ended with no delay. autoRefresh returns false when the
     * layout cannot start a refresh yet, so the runnable reposts itself to the view's queue and
     * tries again until a refresh begins.
     */
    private void resetRefreshStateAndAutoRefresh() {
        switch (smartRefreshLayout.getState()) {
            case PullDownToRefresh:
            case ReleaseToRefresh:
            case Refreshing:
            case RefreshReleased:
                smartRefreshLayout.finishRefresh(0);
                break;
        }

        smartRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!smartRefreshLayout.autoRefresh()) {
                    smartRefreshLayout.post(this);
                }
            }
        });
    }

    /**
     * A tap on the card opens the detail screen only for a completed download; a tap in any other
     * download status does nothing here.
     */
    private void handleItemClick(View view, Issue issue) {
        switch (issue.getDownloadStatus()) {
            case COMPLETED:
                CommonFragmentActivity.openActivity(view.getContext(), DetailFragment.class, DetailFragment.createArguments(issue));
                break;
        }
    }

    /**
     * Only the function button is handled, and its action follows the download status: UNKNOWN
     * starts a download, COMPLETED opens the detail screen and UNBUY starts a purchase. Any other
     * status is ignored.
     */
    private void handleItemChildClick(View view, Issue issue) {
        switch (view.getId()) {
            case R.id.btn_function_name:
                switch (issue.getDownloadStatus()) {
                    case UNKNOWN:
                        //开始下载
                        presenter.download(issue);
                        break;

                    case COMPLETED:
                        //打开杂志
                        CommonFragmentActivity.openActivity(view.getContext(), DetailFragment.class, DetailFragment.createArguments(issue));
                        break;

                    case UNBUY:
                        presenter.buy(issue);
                        break;
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter is told the UI exists before loading starts.
        presenter.onUICreated();
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event is logged on every resume, and the spinner handlers log it again after a
        // selection change.
        presenter.logEvent();
    }


    @Override
    public void onDestroyView() {
        // The presenter is told first, while the views are still bound. The adapters, header views
        // and holder are then dropped, because initView and initAdapter build new ones for the
        // next view.
        presenter.onUIDestroy();
        languageVersionAdapter = null;
        yearsAdapter = null;
        issueAdapter = null;

        head_Ad = null;
        iv_advert = null;

        head_first_issue = null;
        headFirstIssueViewHolder = null;

        // The dialog is dismissed before it is released so its window does not outlive the view.
        loadingDialog.dismiss();
        loadingDialog = null;
        super.onDestroyView();
    }


    /************************************************************************************
     ******************************OverviewView*****************************************
     ************************************************************************************/
    @Override
    public void refreshList() {
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        // The icon and label show what a tap will do: logout when logged in, login otherwise, with
        // the label text looked up for the current language.
        iv_login.setImageResource(isLogin ? R.drawable.logout : R.drawable.login2x);
        tv_login.setText(LanguageManager.getTextByCurrLanguageType(isLogin ? "lan_logout" : "lan_login"));
    }


    @Override
    public void updateLanguageVersions(List<String> languageVersions) {
        this.languageVersions.clear();
        this.languageVersions.addAll(languageVersions);
        this.languageVersionAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateYears(List<String> years, String currYear) {
        this.years.clear();
        this.years.addAll(years);
        this.yearsAdapter.notifyDataSetChanged();

        // The spinner selects the first entry equal to currYear; when none matches, its selection
        // stays as it was.
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i).equals(currYear)) {
                sp_year.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void setCurrLanguageVersion(String languageVersion) {
        sp_language.setSelection(languageVersions.indexOf(languageVersion));
    }

    @Override
    public void setCurrYear(String year) {
        sp_year.setSelection(years.indexOf(year));
    }


    @Override
    public void onRequestMagazineSuccess() {
        // This ends the refresh that onRefresh started, passing the outcome to the layout; a
        // failure also shows a toast built from the throwable.
        smartRefreshLayout.finishRefresh(true);
    }

    @Override
    public void onRequestMagazineFail(Throwable throwable) {
        smartRefreshLayout.finishRefresh(false);
        ToastUtils.showShortToast(Utils.getToastString(throwable));
    }

    @Override
    public void updateMagazines(List<Issue> issues) {
        this.issues.clear();

        // For example, five issues in the latest year put issues[0] in the header and the other
        // four in the grid. A single issue fills only the header, because subList(1, 1) is empty.
        // For an older year all five go to the grid and the header hides. Null or empty input
        // leaves the grid empty with the header hidden, which is how onRefresh clears it.
        if (issues != null && !issues.isEmpty()) {
            if (presenter.currIsLatestYear()) {
                head_first_issue.setVisibility(View.VISIBLE);
                latestIssue = issues.get(0);
                Log.e("EEEEE", "last_item: " + latestIssue.getProductId());

                // The header is bound with the same convert the grid cells use, and then its label
                // and highlight texts are set on top. The title and content are replaced only when
                // a highlight exists.
                issueAdapter.convert(headFirstIssueViewHolder, latestIssue);
                headFirstIssueViewHolder.setText(R.id.tv_latest_publish, LanguageManager.getTextByCurrLanguageType("lan_latest_issue"));
                if (latestIssue.getHighlight() != null) {
                    headFirstIssueViewHolder.setText(R.id.tv_issue_title, latestIssue.getHighlight().getTitle());
                    headFirstIssueViewHolder.setText(R.id.tv_issue_content, latestIssue.getHighlight().getContent());
                }

                this.issues.addAll(issues.subList(1, issues.size()));
            } else {
                head_first_issue.setVisibility(View.GONE);
                this.issues.addAll(issues);
            }

        } else {
            head_first_issue.setVisibility(View.GONE);
        }
        issueAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateAdvert(SettingData.Item listTopAdvert) {
        this.listTopAdvert = listTopAdvert;

        // The item is stored before loading so clicks see the new advert; null clears the image
        // instead of keeping the old one.
        if (listTopAdvert != null) {
            ImageLoader.loadImage(this, iv_advert, listTopAdvert.getAdvertImage(), 0);
        } else {
            iv_advert.setImageBitmap(null);
        }
    }

    @Override
    public void updateUIByCurrLanguageType() {
        // notifyDataSetChanged binds every row again under the current language.
        issueAdapter.notifyDataSetChanged();
    }

    public void updateUIByBuy() {
        Log.e("EEEEE", "updateUIByBuy");
        // smartRefreshLayout is null once unbind has cleared the bindings, so a call made after
        // the view is gone does nothing.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }
}
