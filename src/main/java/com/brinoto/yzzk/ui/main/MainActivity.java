/*
 * Main screen that hosts a bottom menu of fragments, runs Google Play Billing for single-issue
 * purchases and subscriptions, and moves downloaded issue data into the download database. Startup
 * runs initData, then fetches the server time, then sets up the billing client, then queries owned
 * purchases. Meanwhile the presenter loads app data and calls back onRequestAppInitDataSuccess,
 * which builds the menu from cached settings. The billingClient field stays null until the server
 * time arrives, so each purchase path first checks that it is non-null and connected. The buy
 * dialog calls back into this activity to launch a billing flow; finished purchases return through
 * the listener to handlePurchase, which acknowledges, records and refreshes the overview.
 */
package com.brinoto.yzzk.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.entities.Issue;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.entities.SubscribeData;
import com.brinoto.yzzk.retrofit.RetrofitFactory;
import com.brinoto.yzzk.retrofit.YzzkService2;
import com.brinoto.yzzk.service.download.DownloadDBUtils;
import com.brinoto.yzzk.service.download.DownloadRecord;
import com.brinoto.yzzk.service.download.DownloadService;
import com.brinoto.yzzk.service.download.DownloadStatus;
import com.brinoto.yzzk.ui.base.BaseActivity;
import com.brinoto.yzzk.ui.collection.CollectionFragment;
import com.brinoto.yzzk.ui.dialog.BuyDialogFragment;
import com.brinoto.yzzk.ui.dialog.LoadingDialog;
import com.brinoto.yzzk.ui.dialog.TitleAndMessageDialog;
import com.brinoto.yzzk.ui.overview.OverviewFragment;
import com.brinoto.yzzk.ui.setting.SettingFragment;
import com.brinoto.yzzk.utils.FirebaseAnalyticsUtils;
import com.brinoto.yzzk.utils.ImageLoader;
import com.brinoto.yzzk.utils.PlayUtils;
import com.brinoto.yzzk.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class MainActivity extends BaseActivity implements MainContract.View, BuyDialogFragment.BuyDialogListener {
    /**
     * Row that receives one inflated item per menu entry; initMenu empties it before rebuilding so
     * children and menuList stay in the same order.
     */
    @BindView(R.id.ll_menu_container)
    LinearLayout ll_menu_container;
    @Inject
    MainContract.Presenter presenter;
    /**
     * Created in initView and dismissed in onDestroy, so onDestroy relies on initView having run.
     */
    private LoadingDialog loadingDialog;
    /**
     * Menus in display order; each Menu's index equals its position in this list.
     */
    private final List<Menu> menuList = new ArrayList<>();
    private boolean isCache = false;
    /**
     * Selected menu, or null before initMenu picks one or when no entry has type "function".
     */
    private Menu currMenu;
    /**
     * Index restored from saved state and used by initMenu to reselect a menu; 0 when nothing was
     * saved.
     */
    private int currMenuIndex = 0;
    /**
     * Null until the server time request succeeds; built once inside that callback.
     */
    private BillingClient billingClient;
    /**
     * Product id last passed to buy(); onDialogBuyOneClick reads it, so buy must run before the
     * dialog's buy-one button is handled.
     */
    private String BuyOneProductId = "";
    /**
     * Most recent dialog shown by buy(); price updates and the dismissal after an acknowledged
     * purchase both go to this instance.
     */
    private BuyDialogFragment buyDialogFragment;
    /**
     * Holds the folder-migration subscription so onDestroy can stop its callbacks.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    {
        // Injection runs in an instance initializer, during construction, so presenter is set
        // before onCreate or any other lifecycle callback uses it.
        DaggerMainComponent.builder()
                .setMainView(this)
                .build()
                .inject(this);
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_main;
    }

    /**
     * Starts this activity from any context with no extras.
     */
    public static void openActivity(Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no selected menu nothing is saved, and onCreate then keeps the default index 0.
        if (currMenu != null) {
            outState.putInt("currMenuIndex", currMenu.getIndex());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // getInt gives 0 if the key is missing. The value is read before super.onCreate so the
            // restored index is already set when initMenu later uses it.
            currMenuIndex = savedInstanceState.getInt("currMenuIndex");
        }

        super.onCreate(savedInstanceState);

    }


    @Override
    public void initView(View rootview, Bundle savedInstanceState) {
        super.initView(rootview, savedInstanceState);

        // Built here and shown by onRequestAppInitDataStart; every later use assumes this has run.
        loadingDialog = new LoadingDialog(this);

    }

    @Override
    public void initData() {
        super.initData();
        // The copy itself runs on an io thread, so calling it first does not hold up the network
        // and presenter work below.
        inheritDownloadDataFrom108();

        // Billing setup is chained after the server time fetch, so PlayUtils holds the time before
        // any purchase data is queried. If the request fails no billing client is built, so buy()
        // shows its dialog without prices and the purchase buttons have no effect.
        RetrofitFactory.getRetrofit("http://api.publisher.example/").create(YzzkService2.class)
                .getServerTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String serverTime) throws Exception {
                        PlayUtils.setServiceTime(serverTime);
                        // Pending purchases for one-time products must be enabled on the builder;
                        // a pending purchase reaches handlePurchase in a non-PURCHASED state and
                        // is skipped there.
                        PendingPurchasesParams params = PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build();

                        billingClient =
                                BillingClient.newBuilder(MainActivity.this)
                                        .enablePendingPurchases(params)
                                        .setListener(new PurchasesUpdatedListener() {
                                            @Override
                                            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                                                // Purchases from a launched billing flow arrive here
                                                // and are acknowledged and recorded one by one;
                                                // other response codes change nothing.
                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                                                    for (Purchase purchase : purchases) {
                                                        handlePurchase(purchase);
                                                    }
                                                } else {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                                                    }
                                                }
                                            }
                                        })
                                        .build();
                        billingClient.startConnection(new BillingClientStateListener() {

                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                // Both queries start only after setup succeeds; they run
                                // concurrently and either may answer first.
                                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                    // The billing client is ready. You can query purchases here.
                                    QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                                            .setProductType(BillingClient.ProductType.INAPP)
                                            .build();
                                    // One-time products the user already owns are loaded into the
                                    // app's buy history.
                                    billingClient.queryPurchasesAsync(
                                            queryPurchasesParams,
                                            new PurchasesResponseListener() {
                                                @Override
                                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK ) {
                                                        // Only PURCHASED entries contribute product ids; for
                                                        // example purchases of A (PURCHASED) and B (PENDING)
                                                        // give [A].
                                                        ArrayList<String> buyHistory = new ArrayList<>();
                                                        for (Purchase purchase : purchases) {
                                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                                buyHistory.addAll(purchase.getProducts());
                                                            }
                                                        }

                                                        MyApplication.addBuyHistory(buyHistory);
                                                    }
                                                }
                                            }
                                    );
                                    QueryPurchasesParams queryPurchasesParams2 = QueryPurchasesParams.newBuilder()
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build();
                                    // Subscriptions the user holds are loaded the same way, but
                                    // recorded per purchase.
                                    billingClient.queryPurchasesAsync(
                                            queryPurchasesParams2,
                                            new PurchasesResponseListener() {
                                                @Override
                                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK ) {
                                                        for (Purchase purchase : purchases) {
                                                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                                                // The whole purchase is stored, not just its product
                                                                // ids, so PlayUtils can later decide whether a
                                                                // subscription is active.
                                                                PlayUtils.addSubscribeHistory(purchase);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                    );

                                }
                            }
                            @Override
                            public void onBillingServiceDisconnected() {
                            }
                        });


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        // Presenter work starts at once and does not wait for billing setup.
        presenter.onUICreated();
        presenter.loadData();

    }

    /**
     * Acknowledges a completed purchase that is not yet acknowledged and, once Play confirms,
     * records it locally. Play Billing refunds purchases left unacknowledged, so each successful
     * flow has to pass through here. Pending and already acknowledged purchases are ignored here;
     * owned ones are loaded by the queries in initData instead.
     */
    public void handlePurchase(Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {

            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            if (billingClient != null) {

                // Recording waits for the acknowledgement result, so a purchase only appears in
                // local history once Play has accepted it.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Ids starting with "subscribe" go to subscription history,
                                    // others to buy history by id; for example "subscribe_2" is
                                    // stored as a subscription while an issue id is stored as
                                    // bought.
                                    for (String productId : purchase.getProducts()) {
                                        if (productId.startsWith("subscribe")) {
                                            PlayUtils.addSubscribeHistory(purchase);
                                        } else {
                                            MyApplication.addBuyHistory(productId);
                                        }
                                    }

                                    // Runs only after a successful acknowledgement, so a failed
                                    // one leaves the overview and the open buy dialog unchanged.
                                    refreshOverviewFragment();
                                }
                            }
                        }
                );
            }
        }

    }

    /**
     * 將 /data/data/包名/files/download 下已下載的雜誌資料繼承過來
     */
    private void inheritDownloadDataFrom108() {

        // Nothing is copied when the folder is missing or is not a directory.
        File downloadFolder = new File(getFilesDir().getAbsolutePath() + "/download");
        if (downloadFolder.isDirectory() && downloadFolder.exists()) {

            asyncCopyFile(downloadFolder.getAbsolutePath());

        }

    }

    private void inheritDownloadDataFrom106() {

        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        String[] PERMISSIONS_ALL = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Walks folderPath on an io thread, copies each recognised issue into its unzip location and
     * emits a COMPLETED DownloadRecord for it; the main-thread subscriber then stores each record
     * and broadcasts it.
     */
    private void asyncCopyFile(final String folderPath) {
        Observable<DownloadRecord> observable = Observable.create(new ObservableOnSubscribe<DownloadRecord>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadRecord> emitter) throws Exception {

                File downloadFolder = new File(folderPath);

                if (downloadFolder.isDirectory() && downloadFolder.exists()) {

                    File[] downloadData = downloadFolder.listFiles();
                    for (File file : downloadData) {
                        String name = file.getName();
                        // Only entries whose names start with ".yzzk" are treated as issue data;
                        // other files are left alone.
                        if (name.startsWith(".yzzk")) {
                            // split drops trailing empty strings, so a name ending in ".zip" gives
                            // one part and is skipped; a single ".zip" with text after it gives
                            // two parts, the second being the issue code.
                            String[] nameParts = name.split(".zip");
                            if (nameParts.length == 2) {
                                String issueCode = nameParts[1];

                                // The issue code needs exactly three "_"-separated parts with the
                                // period in the middle; for example code "a_2023-01_b" gives
                                // period "2023-01", year "2023" and issue "01".
                                String[] issueCodeParts = issueCode.split("_");
                                if (issueCodeParts.length == 3) {

                                    String[] periodParts = issueCodeParts[1].split("-"); //期數代碼, 例 2023-01
                                    if (periodParts.length == 2) {
                                        String yearText = periodParts[0]; //例 2023
                                        String issueNum = periodParts[1]; //期數
                                        try {
                                            // Volume counts from 1986: year 2023 gives 37, and
                                            // with issue "01" the title below becomes "37-01". A
                                            // non-numeric year throws here and the catch skips
                                            // this record.
                                            int volume = Integer.parseInt(yearText) - 1986;
                                            String srcFolderPath = file.getAbsolutePath(); // zip 解压前目录
                                            String destFolderPath = Utils.getUnZipFilePath(issueCode); // zip 解压后目录
                                            // Copying comes before the record is emitted, so a
                                            // copy that throws skips the record and no entry
                                            // points at missing files.
                                            Utils.copySubFiles(srcFolderPath, destFolderPath);

                                            // ======================================DownloadRecord================================
                                            Issue issue = new Issue();
                                            // The cover address is built from the issue code
                                            // alone.
                                            issue.setCover(String.format(Locale.getDefault(), "http://api.publisher.example/appapi/cover?issue_code=%s", issueCode));
                                            issue.setIssueCode(issueCode);
                                            issue.setTitle(String.format(Locale.getDefault(), "%d-%s", volume, issueNum));
                                            DownloadRecord downloadRecord = new DownloadRecord(issue);
                                            // Status COMPLETED with progress 0 marks the issue as
                                            // already downloaded.
                                            downloadRecord.setDownloadStatus(DownloadStatus.COMPLETED.name());
                                            downloadRecord.setDownLoadProgress(0);

                                            emitter.onNext(downloadRecord);


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            }

                            //移除原目錄內數據
                            Utils.clearFolder(file);
                        }

                    }

                }
                // Completes only after the whole folder has been walked.
                emitter.onComplete();

            }
        });

        compositeDisposable.add(observable
                .subscribeOn(Schedulers.io())//在io线程下工作
                .observeOn(AndroidSchedulers.mainThread())//在主线程的回调
                .subscribe(new Consumer<DownloadRecord>() {
                    @Override
                    public void accept(DownloadRecord downloadRecord) throws Exception {

                        // Insert first, then update by the record's download key so the stored row
                        // ends with COMPLETED and progress 0.
                        DownloadDBUtils.insertDownloadRecord(downloadRecord);
                        DownloadDBUtils.updateDownloadRecord(downloadRecord.getDownloadKey(), DownloadStatus.COMPLETED, 0);
                        // 发送下载广播
                        final Intent intent = new Intent(DownloadService.ACTION_DOWNLOAD_STATUS_UPDATE);
                        intent.putExtra(DownloadService.INTENT_KEY_DOWNLOAD_INFO_OBJECT, downloadRecord);
                        // setPackage limits the broadcast to receivers inside this app.
                        sendBroadcast(intent.setPackage(MyApplication.instance.getPackageName()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));

    }


    @Override
    protected void onDestroy() {
        // Stops migration callbacks, detaches the presenter and closes billing; endConnection is
        // skipped when billing was never built.
        loadingDialog.dismiss();
        compositeDisposable.dispose();
        presenter.onUIDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the menu from cached settings, then selects the saved index if that entry has type
     * "function", otherwise the first "function" entry. Example: saved index 3 with four menus
     * where entry 3 is a "link" falls back to the first "function" entry; a saved index past the
     * end does the same. With no "function" entry nothing is selected and no fragment is shown;
     * null settings leave the menu empty.
     */
    private void initMenu() {

        // Clearing both the list and the views keeps positions and child order equal when init
        // data is loaded again after a retry.
        menuList.clear();
        ll_menu_container.removeAllViews();
        SettingData settingData = SpDataCache.getSettingData();
        if (settingData != null) {
            int index = 0;
            for (SettingData.MenuItem menuItem : settingData.getMenuItems2()) {
                Menu menu = new Menu(menuItem, ll_menu_container);
                menu.setIndex(index);
                menuList.add(menu);
                index++;
            }
            if (!menuList.isEmpty()) {

                Menu menu = currMenuIndex < menuList.size() ? menuList.get(currMenuIndex) : null;
                if (menu != null && "function".equals(menu.menuItem.getType())) {
                    setCurrMenu(menu);
                } else {

                    for (Menu menu2 : menuList) {
                        if ("function".equals(menu2.menuItem.getType())) {
                            setCurrMenu(menu2);
                            break;
                        }
                    }

                }

            }
        }

    }

    private void setCurrMenu(Menu currMenu) {

        // The reference check keeps a repeated selection from replacing the fragment again.
        if (this.currMenu == currMenu) return;

        if (this.currMenu != null) {
            // Deselect first so only one menu shows the active icon and colour.
            this.currMenu.setSelected(false);
        }

        this.currMenu = currMenu;
        this.currMenu.setSelected(true);

    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations removes the closing transition.
        overridePendingTransition(0, 0);

    }


    @Override
    public void onRequestAppInitDataStart() {

        // Stays visible until the success or fail callback dismisses it.
        loadingDialog.postShow();

    }

    @Override
    public void onRequestAppInitDataSuccess() {

        loadingDialog.dismiss();
        // The menu is built only on success; initMenu reads its entries from SpDataCache.
        initMenu();


    }

    @Override
    public void onRequestAppInitDataFail(Throwable t) {
        // The failure dialog offers exit or retry; cancelling it also finishes the activity, so
        // the screen does not stay open without init data unless the user retries.
        loadingDialog.dismiss();
        Dialog titleAndMessageDialog = new TitleAndMessageDialog(this)
                .setMessage("網絡異常，App初始化失敗")
                .setTitle("提示")
                .addButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .addButton("再試一次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestAppInitData();
                    }
                });
        titleAndMessageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });
        titleAndMessageDialog.show();


    }

    @Override
    public void updateUIByCurrLanguageType() {
        // Only labels change with the language; icons, selection and fragments stay.
        for (Menu menu : menuList) {
            menu.updateText();
        }
    }



    /**
     * Buys the issue chosen in buy(): looks up BuyOneProductId as a one-time product and opens the
     * Play purchase screen with the first match. The outcome arrives in the purchases listener,
     * not here. Nothing happens if billing is not connected or no product is found.
     */
    @Override
    public void onDialogBuyOneClick(DialogFragment dialog) {
        if (billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {

            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(BuyOneProductId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        if (!productDetailsList.isEmpty()) {
                            ProductDetails productDetails = productDetailsList.get(0);
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();

                            ProductDetailsParams productDetailsParams =
                                    ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build();

                            List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                            productDetailsParamsList.add(productDetailsParams);

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();

                            BillingResult billingResult2 = billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDialogSubscribe1wClick(DialogFragment dialog) {


    }

    @Override
    public void onDialogSubscribe3mClick(DialogFragment dialog) {
        // Subscription buttons map to product id and type label: 3 months to "subscribe_1" with
        // "3", 6 to "subscribe_2" with "6", 12 to "subscribe_3" with "12".
        doSubscribe("subscribe_1", "3");
    }

    @Override
    public void onDialogSubscribe6mClick(DialogFragment dialog) {
        doSubscribe("subscribe_2", "6");
    }

    @Override
    public void onDialogSubscribe12mClick(DialogFragment dialog) {
        doSubscribe("subscribe_3", "12");
    }

    /**
     * Starts a subscription purchase for subscribePkg unless PlayUtils reports an active
     * subscription, in which case a toast is shown and nothing is bought. Needs a connected
     * billing client and a product with at least one offer; otherwise it does nothing.
     */
    private void doSubscribe(String subscribePkg, String subscribeType) {

        SubscribeData subscribeData = (SubscribeData) MyApplication.getSubscribeHistory().get("subscribe_test1");
        boolean subscribe = PlayUtils.isSubscribed();

        if (subscribe) {
            Toast.makeText(this, "已有生效中訂閱", Toast.LENGTH_LONG).show();
            return;
        }

        if (billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {

            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(subscribePkg)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        if (!productDetailsList.isEmpty()) {
                            ProductDetails productDetails = productDetailsList.get(0);
                            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();

                            if (subscriptionOfferDetailsList != null && !subscriptionOfferDetailsList.isEmpty()) {

                                // The first offer's token is used; Play needs an offer token to
                                // buy a subscription product.
                                String offerToken = subscriptionOfferDetailsList.get(0).getOfferToken();

                                ProductDetailsParams productDetailsParams =
                                        ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(offerToken)
                                                .build();

                                List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                productDetailsParamsList.add(productDetailsParams);
                                // subscribeType ("3", "6" or "12") is sent as both the profile id
                                // and the account id of the flow, so it travels with the resulting
                                // purchase.
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedProfileId(subscribeType)
                                        .setObfuscatedAccountId(subscribeType)
                                        .build();

                                BillingResult billingResult2 = billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);

                            }

                        }
                    }
                }
            });
        }

    }


    /**
     * Shows the buy dialog at once, then fills in its prices: first the one-time price of
     * productId under key "buy_one", then the subscription prices keyed by product id. The
     * subscription query starts inside the first callback whatever that result was, so the writes
     * to priceMap happen one after another. If billing is not connected the dialog keeps its own
     * labels.
     */
    public void buy(String productId) {
        this.BuyOneProductId = productId;
        HashMap<String, String> priceMap = new HashMap<>();

        buyDialogFragment = new BuyDialogFragment();
        buyDialogFragment.show(getSupportFragmentManager(), "buyDialogFragment");

        if (billingClient != null && billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED) {

            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(BuyOneProductId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        if (!productDetailsList.isEmpty()) {
                            ProductDetails productDetails = productDetailsList.get(0);
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                            // A product with no one-time offer leaves "buy_one" out of the map.
                            if (oneTimePurchaseOfferDetails != null) {
                                String formattedPrice =  oneTimePurchaseOfferDetails.getFormattedPrice();
                                priceMap.put("buy_one", formattedPrice);
                            }

                        }
                    }


                    // The three subscription products are queried together in one request.
                    List<QueryProductDetailsParams.Product> subscribeList = new ArrayList<>();
                    subscribeList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("subscribe_1")
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                    subscribeList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("subscribe_2")
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                    subscribeList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("subscribe_3")
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(subscribeList)
                                    .build();

                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                if (!productDetailsList.isEmpty()) {
                                    for (ProductDetails productDetails : productDetailsList) {
                                        String productId = productDetails.getProductId();

                                        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();

                                        if (subscriptionOfferDetailsList != null) {

                                            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {

                                                // For each offer the first pricing phase's price is
                                                // stored; when a product has several offers the last
                                                // one overwrites the rest, e.g. offers priced X then
                                                // Y leave Y.
                                                ProductDetails.PricingPhase pricingPhase = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0);
                                                String formattedPrice =  pricingPhase.getFormattedPrice();

                                                priceMap.put(productId, formattedPrice);
                                            }

                                        }


                                    }

                                }
                            }
                            try {
                                // Posted to the UI thread because the dialog's views change; only
                                // the most recently shown dialog receives the prices.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (buyDialogFragment != null) {
                                            buyDialogFragment.setButtonText(priceMap);
                                        }

                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts to the UI thread, tells the overview fragment to refresh after a purchase and closes
     * the buy dialog. The "menu_overview" tag matches because setSelected adds fragments with the
     * menu guid as their tag.
     */
    private void refreshOverviewFragment() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("menu_overview");

                    if (fragment instanceof  OverviewFragment) {
                        ((OverviewFragment) fragment).updateUIByBuy();
                    }

                    if (buyDialogFragment != null) {
                        buyDialogFragment.dismiss();
                    }

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * One bottom-bar entry: owns its item view, the fragment for its guid and its position in
     * menuList.
     */
    private class Menu {
        private int index;
        private final SettingData.MenuItem menuItem;
        private final ImageView iv_menu_icon;
        private final ImageView iv_menu_icon_hide;
        private final TextView tv_menu_name;
        private Fragment fragment;

        public Menu(@NonNull SettingData.MenuItem menuItem, @NonNull LinearLayout parent) {

            this.menuItem = menuItem;
            View menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu, parent, false);
            // Width 0 with weight 1 gives each entry an equal share of the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            parent.addView(menuView, layoutParams);

            this.iv_menu_icon = menuView.findViewById(R.id.iv_menu_icon);
            this.tv_menu_name = menuView.findViewById(R.id.tv_menu_name);
            this.iv_menu_icon_hide = menuView.findViewById(R.id.iv_menu_icon_hide);

            // After recreation the fragment manager may already hold this fragment under its guid
            // tag; reusing it avoids a second instance. Other guids leave fragment null, so
            // selecting that entry changes icon and text only.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(menuItem.getGuid());
            if (fragment == null) {
                switch (menuItem.getGuid()) {
                    case "menu_overview":
                        fragment = new OverviewFragment();
                        break;
                    case "menu_collection":
                        fragment = new CollectionFragment();
                        break;
                    case "menu_setting":
                        fragment = new SettingFragment();
                        break;
                }

            }

            this.fragment = fragment;

            // "function" entries become the current menu; "link" entries go to
            // Utils.handleMenuItemClick and, for guid "menu_others_01", are also logged to
            // analytics. A null or other type does nothing.
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = menuItem.getType();
                    if (type != null) {
                        switch (type) {
                            case "function":
                                setCurrMenu(Menu.this);
                                break;
                            case "link":
                                String guid = menuItem.getGuid();


                                Utils.handleMenuItemClick(menuItem);

                                if (guid != null) {
                                    switch (guid) {

                                        case "menu_others_01":
                                            FirebaseAnalyticsUtils.logEvent("Android/主頁", "主頁");
                                            break;

                                    }
                                }

                                break;

                        }


                    }
                }
            });


            // Starts unselected so icons and label are set before initMenu picks an entry.
            setSelected(false);
        }

        private void setSelected(boolean isSelected) {

            // The two image views always show opposite states: the visible one has the active
            // image when selected, the hidden one the other image.
            ImageLoader.loadImage(MainActivity.this, iv_menu_icon, isSelected ? menuItem.getActiveUrl() : menuItem.getDefaultUrl(), 0);
            ImageLoader.loadImage(MainActivity.this, iv_menu_icon_hide, isSelected ? menuItem.getDefaultUrl() : menuItem.getActiveUrl(), 0);
            tv_menu_name.setText(LanguageManager.getTextByCurrLanguageType(menuItem.getLanguageKey()));
            // Selected text is red, the rest black, so the bar shows which fragment is open.
            tv_menu_name.setTextColor(ContextCompat.getColor(MainActivity.this, isSelected ? R.color.red_9E161F : R.color.black));

            if ( this.fragment != null && isSelected) {
                // commitAllowingStateLoss lets the swap go through even after state has been
                // saved, such as when init data arrives late; the guid tag is what the constructor
                // and refreshOverviewFragment look for.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment, menuItem.getGuid()).commitAllowingStateLoss();
            }

        }

        /**
         * Refreshes only the label for the current language; icons and selection are untouched.
         */
        public void updateText() {
            tv_menu_name.setText(LanguageManager.getTextByCurrLanguageType(menuItem.getLanguageKey()));
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }


}
