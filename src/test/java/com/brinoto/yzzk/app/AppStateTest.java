/*
 * Tests what the app keeps between starts by writing through SpDataCache and the managers, nulling
 * a singleton's static instance field by reflection, and reading back through a fresh getInstance.
 * Broadcasts come from the application's shadow list, which each test clears before the step it
 * checks so only that step's broadcasts count.
 */
package com.brinoto.yzzk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinoto.yzzk.app.LanguageManager.LanguageType;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.entities.YearsData;
import com.brinoto.yzzk.retrofit.XmlParse;
import com.brinoto.yzzk.utils.GSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * What the app keeps between starts: the language, the user, and the cached data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    /** Drops the singleton, as a new start of the app would. */
    private static void restart(Class<?> singleton) throws Exception {
        // Needs a static field named instance; getDeclaredField throws NoSuchFieldException
        // otherwise. The tests rely on the next getInstance building a new object that reads the
        // saved state.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static List<Intent> broadcasts() {
        return shadowOf(MyApplication.instance).getBroadcastIntents();
    }

    private static LanguageType startWithSaved(String code) throws Exception {
        SpDataCache.putCurrLanguageType(code);
        restart(LanguageManager.class);
        return LanguageManager.getInstance().getCurrLanguageType();
    }

    private static UserInfo user(String id) {
        // JSON built by hand: id "a" gives userId "a" and accessToken "ta", so "u1" gives the
        // "tu1" checked below.
        return GSONUtils.parseObject("{\"userId\":\"" + id + "\",\"accessToken\":\"t" + id + "\"}", UserInfo.class);
    }

    @Test
    public void languageSavedCodesFallbackAndSameLanguage() throws Exception {
        assertEquals(LanguageType.SIMPLIFIED_CHINESE, startWithSaved("sc"));
        assertEquals(LanguageType.ENGLISH, startWithSaved("en"));
        // An unknown code and no saved code both fall back to TRADITIONAL_CHINESE.
        assertEquals(LanguageType.TRADITIONAL_CHINESE, startWithSaved("xx"));
        assertEquals(LanguageType.TRADITIONAL_CHINESE, startWithSaved(null));

        broadcasts().clear();
        // The manager holds TRADITIONAL_CHINESE from the last start, so updating to it leaves the
        // saved code null and sends nothing.
        LanguageManager.getInstance().updateAppLanguage(LanguageType.TRADITIONAL_CHINESE);
        assertNull(SpDataCache.getCurrLanguageType());
        assertTrue(broadcasts().isEmpty());
        // A real change saves its code and broadcasts ACTION_ON_LANGUAGE_CHANGED.
        LanguageManager.getInstance().updateAppLanguage(LanguageType.SIMPLIFIED_CHINESE);
        assertEquals("sc", SpDataCache.getCurrLanguageType());
        assertEquals(LanguageManager.ACTION_ON_LANGUAGE_CHANGED, broadcasts().get(0).getAction());
    }

    @Test
    public void userKeptAcrossStartsAndOtherUsersLogoutIgnored() throws Exception {
        LoginManager.getInstance().onUserLogin(user("a"));
        // After the restart the user can only come back from the saved cache.
        restart(LoginManager.class);
        assertEquals("a", LoginManager.getInstance().getCurrUser().getUserId());

        broadcasts().clear();
        // A logout for a different user id leaves the current user, the cache and the broadcasts
        // as they were.
        LoginManager.getInstance().onUserLogout(user("b"));
        assertTrue(LoginManager.getInstance().isCurrUserLogin());
        assertEquals("a", SpDataCache.getUserInfo().getUserId());
        assertTrue(broadcasts().isEmpty());

        LoginManager.getInstance().onUserLogout(user("a"));
        assertFalse(LoginManager.getInstance().isCurrUserLogin());
        assertNull(SpDataCache.getUserInfo());
        assertEquals(LoginManager.ACTION_USER_LOGOUT, broadcasts().get(0).getAction());
    }

    @Test
    public void cacheRoundTrips() throws Exception {
        SpDataCache.putUserInfo(user("u1"));
        assertEquals("tu1", SpDataCache.getUserInfo().getAccessToken());
        // Putting null clears the cached user.
        SpDataCache.putUserInfo(null);
        assertNull(SpDataCache.getUserInfo());
        SpDataCache.putLastLoginUserName("reader");
        assertEquals("reader", SpDataCache.getLastLoginUserName());

        // The path is relative to the working directory, so the test must run where
        // stubs/server/dat/app exists.
        SpDataCache.putSettingData(XmlParse.getSettingData(Files.readString(Paths.get("stubs/server/dat/app/settings.xml"))));
        SettingData settings = SpDataCache.getSettingData();
        assertEquals("setting_en", settings.getSettingItems().get(1).getItemGroups().get(0).getItems().get(0).getGuid());
        assertEquals("special_001", settings.getSpecialItems().get(0).getGuid());

        // The years list keeps its order: index 1 is the second entry.
        SpDataCache.putYearsData(GSONUtils.parseObject("{\"years\":[\"2025\",\"2024\"]}", YearsData.class));
        assertEquals("2024", SpDataCache.getYearsData().getYears().get(1));
    }
}
