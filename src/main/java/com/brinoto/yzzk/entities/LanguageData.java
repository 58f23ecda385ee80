/*
 * Holds one language pack as a map from language key to Item. The map is final and returned
 * directly, so it is filled through getItems(). Because it is a HashMap, a repeated key keeps only
 * the last Item put.
 */
package com.brinoto.yzzk.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * One language pack: its texts by language key.
 */
public class LanguageData {
    private final Map<String, Item> items = new HashMap<>();

    public Map<String, Item> getItems() {
        return items;
    }

    public static class Item {
        private String languageKey;
        private String value;

        public String getLanguageKey() {
            return languageKey;
        }

        public void setLanguageKey(String languageKey) {
            this.languageKey = languageKey;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
