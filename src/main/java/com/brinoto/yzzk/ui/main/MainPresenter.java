/*
 * Loads the app's startup data for the main screen and redraws the view when the language changes.
 * requestAppInitData fetches the settings, three language packs and the year list together. It
 * merges the packs into one Word per key, saves them through DBUtils and caches settings and years
 * in SpDataCache. It then reports success or failure to the view on the main thread. A receiver
 * registered in onUICreated and unregistered in onUIDestroy passes language changes to the view,
 * so those two calls must come in pairs.
 */
package com.brinoto.yzzk.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.app.MyApplication;
import com.brinoto.yzzk.app.SpDataCache;
import com.brinoto.yzzk.dagger.BasePresenter;
import com.brinoto.yzzk.entities.LanguageData;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.entities.Word;
import com.brinoto.yzzk.entities.YearsData;
import com.brinoto.yzzk.retrofit.RetrofitFactory;
import com.brinoto.yzzk.retrofit.ToastException;
import com.brinoto.yzzk.retrofit.XmlParse;
import com.brinoto.yzzk.retrofit.YzzkService2;
import com.brinoto.yzzk.retrofit.ZIPData;
import com.brinoto.yzzk.utils.DBUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function5;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainPresenter extends BasePresenter implements MainContract.Presenter{
    private MainContract.View view;

    public MainPresenter(MainContract.View view) {
        this.view = view;
    }

    @Override
    public void onUICreated() {
        super.onUICreated();
        // The overload of registerReceiver that takes flags is only called from Android O upward;
        // older versions use the plain two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyApplication.instance.registerReceiver(receiver, new IntentFilter(LanguageManager.ACTION_ON_LANGUAGE_CHANGED), Context.RECEIVER_NOT_EXPORTED);
        } else {
            MyApplication.instance.registerReceiver(receiver, new IntentFilter(LanguageManager.ACTION_ON_LANGUAGE_CHANGED));
        }
    }

    @Override
    public void onUIDestroy() {
        // Must follow a matching onUICreated, because Android throws IllegalArgumentException when
        // it is asked to unregister a receiver that is not registered.
        MyApplication.instance.unregisterReceiver(receiver);
        super.onUIDestroy();
    }
    @Override
    public void loadData() {
        super.loadData();
        // Startup data is requested again each time the base class loads data.
        requestAppInitData();
    }
    @Override
    public void requestAppInitData() {
        // The start callback fires before any request is made.
        view.onRequestAppInitDataStart();
        // The current Gregorian year is passed to getYears.
        String year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        // zip waits for one result from each of the five requests and combines them. If any
        // request or the combiner fails, the error consumer below runs instead. The subscription
        // is passed to addDisposable in BasePresenter.
        addDisposable(Observable.zip(
                /*請求設定信息*/
                RetrofitFactory.getRetrofit("https://api.magazine.example/").create(YzzkService2.class).getSetting(),
                /*請求簡體語言包*/
                RetrofitFactory.getRetrofit("https://api.magazine.example/").create(YzzkService2.class).getLanguage(LanguageManager.LanguageType.SIMPLIFIED_CHINESE.getCode()),
                /*請求繁體語言包*/
                RetrofitFactory.getRetrofit("https://api.magazine.example/").create(YzzkService2.class).getLanguage(LanguageManager.LanguageType.TRADITIONAL_CHINESE.getCode()),
                /*請求英文語言包*/
                RetrofitFactory.getRetrofit("https://api.magazine.example/").create(YzzkService2.class).getLanguage(LanguageManager.LanguageType.ENGLISH.getCode()),
                /*請求當前所有年份*/
                RetrofitFactory.getRetrofit("https://api.magazine.example/").create(YzzkService2.class).getYears("yzzk", year, "t"),
                new Function5<String, String, String, String, YearsData, ZIPData<SettingData, LanguageData, LanguageData, LanguageData, YearsData>>() {
                    @Override
                    public ZIPData<SettingData, LanguageData, LanguageData, LanguageData, YearsData> apply(String settingXml, String scXml, String tcXml, String enXml, YearsData yearsData) throws Exception {
                        // Parsing and the database write run here, before observeOn switches to
                        // the main thread.
                        SettingData settingData = XmlParse.getSettingData(settingXml);
                        LanguageData sc = XmlParse.getLanguageData(scXml);
                        LanguageData tc = XmlParse.getLanguageData(tcXml);
                        LanguageData en = XmlParse.getLanguageData(enXml);
                        // Settings and years are cached only when present, so a missing part
                        // leaves the value cached earlier in place.
                        if (settingData != null) SpDataCache.putSettingData(settingData);
                        if (yearsData.getYears() != null) SpDataCache.putYearsData(yearsData);
                        // Collects one Word per language key across the three packs. For example,
                        // if lan_read appears in the simplified and English packs, both loops
                        // update the same Word. Its traditional text keeps whatever its stored row
                        // already held.
                        Map<String, Word> languageMap = new HashMap<>();
                        if (sc != null)
                            for (LanguageData.Item item : sc.getItems().values()) {
                                getWordByKey(languageMap, item.getLanguageKey()).setSc(item.getValue());
                            }
                        if (tc != null)
                            for (LanguageData.Item item : tc.getItems().values()) {
                                getWordByKey(languageMap, item.getLanguageKey()).setTc(item.getValue());
                            }
                        if (en != null)
                            for (LanguageData.Item item : en.getItems().values()) {
                                getWordByKey(languageMap, item.getLanguageKey()).setEn(item.getValue());
                            }
                        // The merged words are saved before the check below, so they stay stored
                        // even when the method then throws.
                        DBUtils.updateWords(languageMap.values());
                        // Success needs the settings and all three packs; the years result plays
                        // no part in this check.
                        if (settingData != null && sc != null && tc != null && en != null)
                            return new ZIPData<>(settingData, sc, tc, en);
                        else
                            throw new ToastException("數據解析錯誤");
                    }

                    // Looks first in the map, then for the stored database row, and only then
                    // makes a new Word. This way a key that appears in several packs shares one
                    // object and keeps its stored texts.
                    private Word getWordByKey(Map<String, Word> languageMap, String languageKey) {
                        Word word = languageMap.get(languageKey);
                        if (word == null) {
                            word = DBUtils.getWord(languageKey);
                            if(word == null) word = new Word();
                            word.setLanguageKey(languageKey);
                            languageMap.put(languageKey, word);
                        }
                        return word;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ZIPData<SettingData, LanguageData, LanguageData, LanguageData, YearsData>>() {
                               @Override
                               public void accept(ZIPData<SettingData, LanguageData, LanguageData, LanguageData, YearsData> result) throws Exception {
                                   // The combined result is not read; the view is only told that
                                   // loading finished.
                                   view.onRequestAppInitDataSuccess();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // If settings are already cached and stored words are usable, a
                                // failed request still counts as success, so the screen continues
                                // with the earlier data. Without both, the view gets the error.
                                if (SpDataCache.getSettingData() != null && DBUtils.isWordEnable()) {
                                    view.onRequestAppInitDataSuccess();
                                } else {
                                    view.onRequestAppInitDataFail(e);
                                }
                            }
                        }));
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores a null intent or action, and any intent not addressed explicitly to this
            // app's package.
            if (intent == null || intent.getAction() == null || !context.getPackageName().equals(intent.getPackage()))
                return;
            switch (intent.getAction()) {
                case LanguageManager.ACTION_ON_LANGUAGE_CHANGED:
                    view.updateUIByCurrLanguageType();
                    break;
            }
        }
    };
}
