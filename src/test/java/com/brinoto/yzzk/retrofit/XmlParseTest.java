/*
 * Feeds XmlParse the XML files under stubs/server/dat/app and a hand-made broken document. The
 * file checks pin entries by position in the menu, setting, special and ad lists and by key in the
 * language map; the broken document checks that both parsers return null on a parse failure.
 */
package com.brinoto.yzzk.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinoto.yzzk.entities.LanguageData;
import com.brinoto.yzzk.entities.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * XmlParse on the server stand-in's settings and language files, and on a malformed file.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParseTest {

    private static String file(String name) throws Exception {
        // Joins the folder and the name relative to the working directory; a missing file throws
        // and fails the test.
        return Files.readString(Paths.get("stubs/server/dat/app", name));
    }

    @Test
    public void readsSettingsFile() throws Exception {
        SettingData data = XmlParse.getSettingData(file("settings.xml"));
        // The fourth entry of the second menu list.
        SettingData.MenuItem home = data.getMenuItems2().get(3);
        assertEquals("out", home.getTarget());
        assertEquals("http://api.magazine.example/web/home.html", home.getLink());
        assertEquals(3, data.getSettingItems().size());
        assertEquals("in", data.getSettingItems().get(0).getItemGroups().get(1).getTarget());
        SettingData.ItemGroup language = data.getSettingItems().get(1).getItemGroups().get(0);
        assertEquals("lan_language", language.getLanguageKey());
        assertEquals("setting_sc", language.getItems().get(2).getGuid());
        assertEquals("http://api.magazine.example/web/register.html", data.getSpecialItems().get(0).getLink());
        assertEquals("http://api.magazine.example/dat/ad/ad_001.png", data.getAdItems().get(0).getAdvertImage());
    }

    @Test
    public void readsLanguageFiles() throws Exception {
        LanguageData en = XmlParse.getLanguageData(file("language_en.xml"));
        // Language entries are looked up by key, so the same key gives each file's own text.
        assertEquals("Log in", en.getItems().get("lan_login").getValue());
        assertEquals("登入", XmlParse.getLanguageData(file("language_tc.xml")).getItems().get("lan_login").getValue());
    }

    @Test
    public void malformedFileGivesNull() {
        // languageKey is never closed before item ends, so the document is not well-formed XML.
        String broken = "<root><item><languageKey>lan_login</item></root>";
        assertNull(XmlParse.getSettingData(broken));
        assertNull(XmlParse.getLanguageData(broken));
    }
}
