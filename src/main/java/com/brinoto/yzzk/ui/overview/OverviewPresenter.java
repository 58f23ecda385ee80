/*
 * Presents the magazine issue overview. It keeps issue lists in memory, one per language version
 * and year, and fetches them from the network or, when offline, from the cached latest-year data.
 * It merges each issue with local download records and purchase or subscription state before
 * handing the list to the view. The constructor fixes the available years and the default
 * selection, and loadData pushes that state to the view. onUICreated registers a broadcast
 * receiver that onUIDestroy removes, so the two calls must come in pairs. The receiver applies
 * live download progress to the list currently shown.
 */
package com.brinoto.yzzk.ui.overview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.LoginManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.dagger.BasePresenter;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.MagazineData;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.entities.SubscribeData;
import com.brinoto.yzzk.entities.YearsData;
import com.brinoto.yzzk.retrofit.RetrofitFactory;
import com.brinoto.yzzk.retrofit.YzzkService2;
import com.brinoto.yzzk.service.download.DownloadDBUtils;
import com.brinoto.yzzk.service.download.DownloadRecord;
import com.brinoto.yzzk.service.download.DownloadService;
import com.brinoto.yzzk.service.download.DownloadStatus;
import com.brinoto.yzzk.ui.main.MainActivity;
import com.brinoto.yzzk.utils.DBUtils;
import com.brinoto.yzzk.utils.FirebaseAnalyticsUtils;
import com.brinoto.yzzk.utils.PlayUtils;
import com.brinoto.yzzk.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OverviewPresenter extends BasePresenter implements OverviewContract.Presenter {

    private OverviewContract.View view;
    private List<String> languageVersions;
    private String currYear,latestYear;
    private String currLanguageVersion;
    private List<String> years;
    /**
     * Keyed by language version, a space and year, the same format getCurrIssues and the success
     * callback build; for example, "t" and "2020" give "t 2020".
     */
    private Map<String, List<Issue>> data;
    public OverviewPresenter(OverviewContract.View view) {
        // The first entry, "t", is the default selection; logEvent reports it as "tc" and "s" as
        // "sc".
        languageVersions = Arrays.asList("t", "s");
        years = new ArrayList<>();
        data = new HashMap<>();
        this.view = view;
        setCurrLanguageVersion(languageVersions.get(0));
        YearsData yearsData = SpDataCache.getYearsData();
        if (yearsData != null && yearsData.getYears().size() > 0) {
            List<String> yearsStrs = yearsData.getYears();
            // After reversing, the first element is taken as both latestYear and the initial
            // selection, so the cached list's last element becomes the default.
            Collections.reverse(yearsStrs);
            latestYear = yearsStrs.get(0);
            years.addAll(yearsStrs);
            setCurrYear(yearsStrs.get(0));
            return;
        }
        // Fallback when no years are cached: the device's current Gregorian year becomes the only
        // entry.
        latestYear = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        years.add(latestYear);
        setCurrYear(latestYear);

    }

    @Override
    public void onUICreated() {
        super.onUICreated();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginManager.ACTION_USER_LOGIN);
        filter.addAction(LoginManager.ACTION_USER_LOGOUT);
        filter.addAction(DownloadService.ACTION_DOWNLOAD_STATUS_UPDATE);
        filter.addAction(LanguageManager.ACTION_ON_LANGUAGE_CHANGED);
        // On API 26 and above the flags overload marks the receiver not exported. The return keeps
        // the older two-argument registration from also running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyApplication.instance.registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        MyApplication.instance.registerReceiver(receiver,filter);
    }

    @Override
    public void onUIDestroy() {
        super.onUIDestroy();
        // Throws if no matching registration happened, so this must follow onUICreated.
        MyApplication.instance.unregisterReceiver(receiver);

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts explicitly addressed to this app's package are handled; an intent
            // with no package set is ignored.
            if (null != intent && intent.getAction() != null && context.getPackageName().equals(intent.getPackage())) {
                switch (intent.getAction()) {
                    case LoginManager.ACTION_USER_LOGIN:
                    case LoginManager.ACTION_USER_LOGOUT:
                        view.updateLoginStatus(LoginManager.getInstance().isCurrUserLogin());
                        break;
                    case DownloadService.ACTION_DOWNLOAD_STATUS_UPDATE:
                        DownloadRecord record = (DownloadRecord) intent.getSerializableExtra(DownloadService.INTENT_KEY_DOWNLOAD_INFO_OBJECT);
                        String issueCode = record.getIssueCode();
                        // The update is dropped only when the issue code contains neither the
                        // selected year nor the language string; the exact match below decides
                        // which issue changes.
                        if(!(issueCode.contains(currYear) || issueCode.contains(currLanguageVersion))){
                            return;
                        }
                        // Only the list on screen is patched here. Other cached lists pick up the
                        // stored record from the database the next time syncDownloadStatus runs on
                        // them.
                        List<Issue> issues = getCurrIssues();
                        if(issues != null){
                                for(Issue issue:issues){
                                            if(issueCode.equals(issue.getIssueCode())){
                                                // valueOf throws if the record's status string is
                                                // not a DownloadStatus constant name.
                                                issue.setDownloadStatus(DownloadStatus.valueOf(record.getDownloadStatus()));
                                                issue.setDownloadProgress(record.getDownLoadProgress());
                                                // The whole list is resent after one issue changes,
                                                // and the loop stops at the first matching code.
                                                view.updateMagazines(issues);
                                                return;
                                            }
                                }
                        }
                        break;
                    case LanguageManager.ACTION_ON_LANGUAGE_CHANGED:
                        view.updateUIByCurrLanguageType();
                        break;
                }
            }
        }
    };

    @Override
    public void loadData() {
        super.loadData();
        view.updateLoginStatus(LoginManager.getInstance().isCurrUserLogin());
        view.updateLanguageVersions(languageVersions);
        view.updateYears(years, currYear);
        view.setCurrLanguageVersion(currLanguageVersion);
        view.setCurrYear(currYear);
        SettingData data = SpDataCache.getSettingData();
        if(data != null){
                for(SettingData.Item item:data.getAdItems()){
                            // Only the first ad item with this guid is shown; if none matches, no
                            // advert update is sent.
                            if("ad_001".equals(item.getGuid())){
                                view.updateAdvert(item);
                                break;
                            }
                }
        }
        List<Issue> issues = getCurrIssues();
        // A list already in memory for the selection is resynced at once; otherwise the view is
        // asked to refresh.
        if(issues != null && !issues.isEmpty()){
            syncDownloadStatus(issues);
        }else {
            view.refreshList();
        }
    }



    private List<Issue> getCurrIssues(){
        String key = currLanguageVersion + " " + currYear;
        return data.get(key);
    }





    @SuppressLint("CheckResult")
    @Override
    public void requestMagazine() {
        List<Issue> issues = getCurrIssues();
        try{
            // A past year that is already loaded is served from memory without a request. If
            // latestYear parses to N and currYear to N-1 with issues cached, the method returns
            // here. The latest year, or a parse failure, falls through to a fetch.
            int latestYearNumber = Integer.parseInt(latestYear);
            int selectedYearNumber = Integer.parseInt(currYear);
            if(selectedYearNumber < latestYearNumber && issues != null && !issues.isEmpty()){
                view.onRequestMagazineSuccess();
                syncDownloadStatus(issues);
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The selection is captured now so the callbacks can tell whether the user switched
        // language or year while the request was running.
        String languageVersion = currLanguageVersion;
        String year = currYear;
        Observable<MagazineData> observable;
        if (!Utils.checkNet()) {
            MagazineData data = SpDataCache.getMagazineData();
            // Offline, an observable is built only when cached magazine data with at least one
            // issue exists; otherwise the null below reports failure.
            if(data != null && data.getIssues().size() > 0){
                observable = Observable.create((ObservableOnSubscribe<MagazineData>) e -> {
                    // The offline cache only ever holds the latest year, because the online path
                    // below only stores it when the requested year is latestYear. Any other year fails
                    // instead of showing the wrong issues.
                    if (!latestYear.equals(currYear)){
                        e.onError(new Throwable());
                    }else {
                        if(!e.isDisposed()){
                            e.onNext(data);
                        }
                        if(!e.isDisposed()){
                            e.onComplete();
                        }
                    }

                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }else{
                observable = null;
            }
        }else {
            observable =  RetrofitFactory.getRetrofit("http://api.magazine.example/")
                    .create(YzzkService2.class).getMagazine("yzzk", year, languageVersion)
                    .map(new Function<MagazineData, MagazineData>() {
                        @Override
                        public MagazineData apply(MagazineData data) throws Exception {
                            //存入數據庫和SF
                            DBUtils.updateIssues(data.getIssues());
                            // Only the latest year's response is kept in SpDataCache, the source
                            // the offline branch reads.
                            if (latestYear.equals(year)) {
                                SpDataCache.putMagazineData(data);
                            }
                            return data;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        }
        //離線且沒有緩存數據
        if (observable == null) {
            view.onRequestMagazineFail(new Throwable());
            return;
        }
        // The subscription is handed to the base presenter through addDisposable.
        this.addDisposable(observable.subscribe(new io.reactivex.functions.Consumer<MagazineData>() {
            @Override
            public void accept(MagazineData data) throws Exception {
                // The year list is replaced only when it holds at most one entry, as with the
                // constructor's single-year fallback. The server's years are reversed the same way
                // as the cached ones.
                if (years.size() <= 1) {
                    years.clear();
                    years.addAll(data.getYears());
                    Collections.reverse(years);
                    view.updateYears(years, currYear);
                }

                String dataKey = languageVersion + " " + year;
                // The result is stored even if the selection changed meanwhile, so switching back
                // to it later hits the in-memory path.
                OverviewPresenter.this.data.put(dataKey,data.getIssues());
                // The view is updated only if the captured language and year are still the
                // selection.
                if (languageVersion.equals(currLanguageVersion) && year.equals(currYear)) {
                    view.onRequestMagazineSuccess();
                    syncDownloadStatus(data.getIssues());
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                //请求数据失败
                if (languageVersion.equals(currLanguageVersion) && year.equals(currYear)) {
                    view.onRequestMagazineFail(e);
                }
            }
        }));
    }

    /**
     * Decides each issue's status in a fixed order. A stored download record whose status is not
     * "UNKNOWN" wins. Otherwise a logged-in user gets UNKNOWN, as does an issue published at or
     * after a positive subscription start, or one whose product id is in the buy history. Anything
     * else is UNBUY. For example, with subStart 1000, an issue time of 1500 gives UNKNOWN, while
     * 900 without a purchase gives UNBUY.
     */
    private void syncDownloadStatus(List<Issue> issues) {
        ArrayList<String> buyHistory = MyApplication.getBuyHistory();
        SubscribeData subscribeHistory = PlayUtils.getSubscribeHistory();
        long subStart = subscribeHistory.getStartTime();
        subscribeHistory.getEndTime();
        for (Issue issue : issues) {
            DownloadRecord record = DownloadDBUtils.getDownloadRecordByIssueCode(issue.getIssueCode());
            // Records left at "UNKNOWN" are treated as if absent, so entitlement decides the
            // status instead.
            if (record != null && !"UNKNOWN".equals(record.getDownloadStatus())) {
                issue.setDownloadStatus(DownloadStatus.valueOf(record.getDownloadStatus()));
                issue.setDownloadProgress(record.getDownLoadProgress());
            } else {
                long issueTime = Utils.strToTime(issue.getPubData());
                if(LoginManager.getInstance().isCurrUserLogin()){
                    //登陆的用户无需购买
                    issue.setDownloadStatus(DownloadStatus.UNKNOWN);
                    issue.setDownloadProgress(0);
                }else {
                    //非登陆用户：訂閱開始後出版或已購買的刊物可下載，其餘需購買
                    if(subStart > 0 && subStart <= issueTime){
                        issue.setDownloadStatus(DownloadStatus.UNKNOWN);
                        issue.setDownloadProgress(0);
                    }else if(buyHistory.contains(issue.getProductId())) {
                        issue.setDownloadStatus(DownloadStatus.UNKNOWN);
                        issue.setDownloadProgress(0);
                    }else {
                        issue.setDownloadStatus(DownloadStatus.UNBUY);
                        issue.setDownloadProgress(0);
                    }
                }
            }
        }
        // The view receives the list once, after every issue has been updated.
        view.updateMagazines(issues);
    }

    @Override
    public boolean setCurrLanguageVersion(String version) {
        // Returns false and changes nothing when the value is unchanged; the first call from the
        // constructor always sets it because the field starts null.
        if (currLanguageVersion != null && currLanguageVersion.equals(version)) {
            return false;
        }
        currLanguageVersion = version;
        return true;
    }

    @Override
    public boolean setCurrYear(String year) {
        if (currYear != null && currYear.equals(year)) {
            return false;
        }
        currYear = year;
        return true;
    }

    @Override
    public void download(Issue issue) {
        if (issue != null) {
            // A null issue is ignored; otherwise a new DownloadRecord built from the issue is
            // passed to the download service.
            DownloadService.startDownload(MyApplication.instance, new DownloadRecord(issue));
        }
    }

    @Override
    public void buy(Issue issue) {
        if (issue != null) {
            Activity activity = view.getViewActivity();
            // The purchase is forwarded only when the hosting activity is MainActivity; any other
            // activity leaves the tap with no effect.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).buy(issue.getProductId());
            }
        }
    }

    @Override
    public boolean currIsLatestYear() {
        // currYear is set by the constructor on both paths, so this comparison has a non-null
        // receiver.
        return currYear.equals(latestYear);
    }

    @Override
    public void logEvent() {
        if (currYear != null && currLanguageVersion != null) {
            // Language versions other than "t" and "s" log no event.
            switch (currLanguageVersion) {
                case "t":
                    FirebaseAnalyticsUtils.logEvent("Android/總覽/" + currYear + "/tc", "總覽");
                    break;
                case "s":
                    FirebaseAnalyticsUtils.logEvent("Android/總覽/" + currYear + "/sc", "總覽");
                    break;
            }
        }
    }

}
