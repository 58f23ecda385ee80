/*
 * Model of the settings file: two lists of bottom-menu items, groups of settings rows, special
 * links and adverts, each created empty and returned live by its getter so it is filled in place.
 * Settings rows are ItemGroup objects that act as expandable entries in the SettingAdapter list,
 * and their sub-items are plain Item entries. The view type each object reports decides which row
 * layout the adapter uses. MenuItem repeats Item's fields plus defaultUrl and activeUrl, but the
 * two types share no supertype.
 */
package com.brinoto.yzzk.entities;

import com.brinoto.yzzk.ui.setting.SettingAdapter;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings file: bottom menus, settings rows, special links and adverts.
 */
public class SettingData {
    /**
     * Every list is created empty here, so a fresh instance returns empty lists rather than null.
     */
    private final List<MenuItem> menuItems = new ArrayList<>();
    /**
     * A second menu list with the same MenuItem shape as menuItems.
     */
    private final List<MenuItem> menuItems2 = new ArrayList<>();
    private final List<SettingGroup> settingItems = new ArrayList<>();
    private final List<Item> specialItems = new ArrayList<>();
    private final List<Item> adItems = new ArrayList<>();

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public List<MenuItem> getMenuItems2() {
        return menuItems2;
    }

    public List<SettingGroup> getSettingItems() {
        return settingItems;
    }

    public List<Item> getSpecialItems() {
        return specialItems;
    }

    public List<Item> getAdItems() {
        return adItems;
    }

    /**
     * A bottom menu: a screen of the app ("function") or a link ("link").
     */
    public static class MenuItem {
        /**
         * Compared by callers as text; the class comment gives "function" and "link" as its
         * values.
         */
        private String type;
        private String title;
        private String guid;
        private String languageKey;
        private String defaultUrl;
        private String activeUrl;
        private String target;
        private String link;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getLanguageKey() {
            return languageKey;
        }

        public void setLanguageKey(String languageKey) {
            this.languageKey = languageKey;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }

        public void setDefaultUrl(String defaultUrl) {
            this.defaultUrl = defaultUrl;
        }

        public String getActiveUrl() {
            return activeUrl;
        }

        public void setActiveUrl(String activeUrl) {
            this.activeUrl = activeUrl;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * A group of settings rows, shown between space lines.
     */
    public static class SettingGroup {
        /**
         * Empty at creation, so a group with no rows still returns an empty list.
         */
        private final List<ItemGroup> itemGroups = new ArrayList<>();

        public List<ItemGroup> getItemGroups() {
            return itemGroups;
        }
    }

    /**
     * A settings row; with sub-items it expands to show them.
     */
    public static class ItemGroup extends Item implements IExpandable<Item> {
        /**
         * Defaults to the function-item view type; setItemType lets a row use another
         * SettingAdapter layout.
         */
        private int itemType = SettingAdapter.VIEW_TYPE_FUNCTION_ITEM;
        /**
         * Expansion state that the list reads and sets through IExpandable; it starts collapsed
         * (false).
         */
        private boolean expanded;
        private final List<Item> items = new ArrayList<>();

        @Override
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public boolean isExpanded() {
            return expanded;
        }

        @Override
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        @Override
        public List<Item> getSubItems() {
            return items;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * A sub-item of a settings row, a special link or an advert; also the fields of a settings row.
     */
    public static class Item implements MultiItemEntity {
        /**
         * Shared by sub-items, special links and adverts; ItemGroup inherits these fields for the
         * row itself.
         */
        private String type;
        private String title;
        private String guid;
        private String languageKey;
        private String target;
        private String link;
        private String advertImage;

        @Override
        public int getItemType() {
            return SettingAdapter.VIEW_TYPE_FUNCTION_SUB_ITEM;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getLanguageKey() {
            return languageKey;
        }

        public void setLanguageKey(String languageKey) {
            this.languageKey = languageKey;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getAdvertImage() {
            return advertImage;
        }

        public void setAdvertImage(String advertImage) {
            this.advertImage = advertImage;
        }
    }
}
