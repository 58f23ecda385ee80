/*
 * Parses XML text into SettingData and LanguageData objects with an Android pull parser.
 * NodeRecord keeps the dotted path of the open elements, such as "root.menuItems.item.title", and
 * each parser switches on that full path. On a start tag the parser creates or fills the builder
 * in progress. On the matching end tag it attaches the finished builder to its parent or to the
 * result, and only then pops the path. Any exception, from bad XML, unpaired tags or a missing
 * builder, is printed, and the method returns null instead of partial data.
 */
package com.brinoto.yzzk.retrofit;

import android.text.TextUtils;
import android.util.Xml;

import com.brinoto.yzzk.entities.LanguageData;
import com.brinoto.yzzk.entities.SettingData;
import com.brinoto.yzzk.utils.LogUtils;
import com.brinoto.yzzk.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlParse {

    /**
     * Walks the document event by event and returns the filled SettingData. Children must appear
     * inside their parent element: a title outside an item finds menuItem still null, and the
     * resulting exception makes the whole call return null. A null xml does the same, through the
     * NullPointerException from getBytes.
     */
    public static SettingData getSettingData(String xml) {
        InputStream inStream = null;
        try {
            SettingData data = new SettingData();
            // At most one builder of each kind is in progress at a time. Its element's end tag
            // adds it to its parent and resets it to null.
            SettingData.MenuItem menuItem = null;
            SettingData.SettingGroup settingGroup = null;
            SettingData.ItemGroup itemGroup = null;
            SettingData.Item item = null;
            NodeRecord nodeRecord = new NodeRecord();
            inStream = new ByteArrayInputStream(xml.getBytes());
            //获取解析xml的对象
            XmlPullParser parser = Xml.newPullParser();
            //设置参数
            parser.setInput(inStream, "UTF-8");
            //获取当前事件类型
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // nextText moves the parser onto the element's END_TAG. For example,
                // <title>Hi</title> under root.menuItems.item pushes "title", reads "Hi" and stops
                // on </title>. The end-tag check below therefore uses parser.getEventType() rather
                // than eventType, so that same pass closes the element and pops "title".
                if (eventType == XmlPullParser.START_TAG) {
                    nodeRecord.onNodeStart(parser.getName());
                    // Matching the whole path lets one tag name, such as item or title, mean
                    // different things under different parents. menuItems and menuItems2 share the
                    // MenuItem builder.
                    switch (nodeRecord.getNodePath()) {
                        case "root.menuItems.item":
                        case "root.menuItems2.item":
                            menuItem = new SettingData.MenuItem();
                            menuItem.setType(parser.getAttributeValue(null, "type"));
                            break;
                        case "root.menuItems.item.title":
                        case "root.menuItems2.item.title":
                            menuItem.setTitle(parser.nextText().trim());
                            break;
                        case "root.menuItems.item.guid":
                        case "root.menuItems2.item.guid":
                            menuItem.setGuid(parser.nextText().trim());
                            break;
                        case "root.menuItems.item.languageKey":
                        case "root.menuItems2.item.languageKey":
                            menuItem.setLanguageKey(parser.nextText().trim());
                            break;
                        case "root.menuItems.item.menuIcon":
                        case "root.menuItems2.item.menuIcon":
                            // trim is called on each attribute value. An icon without defaultUrl
                            // or activeUrl makes the parse fail, and null is returned.
                            menuItem.setDefaultUrl(parser.getAttributeValue(null, "defaultUrl").trim());
                            menuItem.setActiveUrl(parser.getAttributeValue(null, "activeUrl").trim());
                            break;
                        // Only menuItems2 entries read a link element. A link under menuItems
                        // matches no case and is skipped.
                        case "root.menuItems2.item.link":
                            menuItem.setTarget(parser.getAttributeValue(null, "target"));
                            menuItem.setLink(parser.nextText().trim());
                            break;
                        case "root.settingItems.group":
                            settingGroup = new SettingData.SettingGroup();
                            break;
                        case "root.settingItems.group.item":
                            itemGroup = new SettingData.ItemGroup();
                            itemGroup.setType(parser.getAttributeValue(null, "type"));
                            break;
                        case "root.settingItems.group.item.title":
                            itemGroup.setTitle(parser.nextText().trim());
                            break;
                        case "root.settingItems.group.item.guid":
                            itemGroup.setGuid(parser.nextText().trim());
                            break;
                        case "root.settingItems.group.item.languageKey":
                            itemGroup.setLanguageKey(parser.nextText().trim());
                            break;
                        case "root.settingItems.group.item.link":
                            itemGroup.setTarget(parser.getAttributeValue(null, "target"));
                            itemGroup.setLink(parser.nextText().trim());
                            break;
                        // Sub-items of a setting entry, special items and ad items are all built
                        // in the same Item object. Only the end-tag switch decides which list
                        // receives it.
                        case "root.settingItems.group.item.subItems.item":
                        case "root.specialItems.item":
                        case "root.adItems.item":
                            item = new SettingData.Item();
                            item.setType(parser.getAttributeValue(null, "type"));
                            break;
                        case "root.settingItems.group.item.subItems.item.title":
                        case "root.specialItems.item.title":
                        case "root.adItems.item.title":
                            item.setTitle(parser.nextText().trim());
                            break;
                        case "root.settingItems.group.item.subItems.item.guid":
                        case "root.specialItems.item.guid":
                        case "root.adItems.item.guid":
                            item.setGuid(parser.nextText().trim());
                            break;
                        case "root.settingItems.group.item.subItems.item.languageKey":
                        case "root.specialItems.item.languageKey":
                        case "root.adItems.item.languageKey":
                            item.setLanguageKey(parser.nextText().trim());
                            break;
                        case "root.settingItems.group.item.subItems.item.link":
                        case "root.specialItems.item.link":
                        case "root.adItems.item.link":
                            item.setTarget(parser.getAttributeValue(null, "target"));
                            item.setLink(parser.nextText().trim());
                            break;
                        // Only ad items carry an image, read from its url attribute without
                        // trimming.
                        case "root.adItems.item.image":
                            item.setAdvertImage(parser.getAttributeValue(null, "url"));
                            break;
                    }
                }
                if (parser.getEventType() == XmlPullParser.END_TAG) {
                    // This switch runs before onNodeEnd, so the path still names the closing
                    // element. With path root.settingItems.group.item, the closing </item> adds
                    // itemGroup to the open settingGroup.
                    switch (nodeRecord.getNodePath()) {
                        case "root.menuItems.item":
                            data.getMenuItems().add(menuItem);
                            menuItem = null;
                            break;
                        case "root.menuItems2.item":
                            data.getMenuItems2().add(menuItem);
                            menuItem = null;
                            break;
                        case "root.settingItems.group":
                            data.getSettingItems().add(settingGroup);
                            settingGroup = null;
                            break;
                        // The enclosing group must already be open, or settingGroup is null and
                        // the parse aborts.
                        case "root.settingItems.group.item":
                            settingGroup.getItemGroups().add(itemGroup);
                            itemGroup = null;
                            break;
                        case "root.settingItems.group.item.subItems.item":
                            itemGroup.getItems().add(item);
                            item = null;
                            break;
                        case "root.specialItems.item":
                            data.getSpecialItems().add(item);
                            item = null;
                            break;
                        case "root.adItems.item":
                            data.getAdItems().add(item);
                            item = null;
                            break;
                    }
                    // The pop throws if the closing name does not end the current path, which ends
                    // the parse with null.
                    nodeRecord.onNodeEnd(parser.getName());
                }
                // Advances past the current event, including the END_TAG that nextText stopped on.
                eventType = parser.next();
            }
            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            StreamUtils.closeStream(inStream);
        }
        return null;
    }

    /**
     * Builds LanguageData by reading each root.item's languageKey and text children. Each item
     * goes into the items collection keyed by its languageKey when its end tag arrives. Failures
     * are handled as in getSettingData, returning null.
     */
    public static LanguageData getLanguageData(String xml) {
        InputStream inStream = null;
        try {
            LanguageData data = new LanguageData();
            LanguageData.Item item = null;
            NodeRecord nodeRecord = new NodeRecord();
            inStream = new ByteArrayInputStream(xml.getBytes());
            //获取解析xml的对象
            XmlPullParser parser = Xml.newPullParser();
            //设置参数
            parser.setInput(inStream, "UTF-8");
            //获取当前事件类型
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    nodeRecord.onNodeStart(parser.getName());
                    switch (nodeRecord.getNodePath()) {
                        case "root.item":
                            item = new LanguageData.Item();
                            break;
                        case "root.item.languageKey":
                            item.setLanguageKey(parser.nextText().trim());
                            break;
                        case "root.item.text":
                            item.setValue(parser.nextText().trim());
                            break;
                    }
                }
                if (parser.getEventType() == XmlPullParser.END_TAG) {
                    switch (nodeRecord.getNodePath()) {
                        case "root.item":
                            // The key is read only at the closing tag, so its position among the
                            // children does not matter. An item without languageKey is stored
                            // under a null key.
                            data.getItems().put(item.getLanguageKey(), item);
                            break;
                    }
                    nodeRecord.onNodeEnd(parser.getName());
                }
                eventType = parser.next();
            }
            return data;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            StreamUtils.closeStream(inStream);
        }
        return null;
    }

    /**
     * Holds the stack of open element names as one dot-joined string, in document order from the
     * root.
     */
    private static class NodeRecord {

        /**
         * The empty string means no element is open, so the first start tag becomes the path
         * without a leading dot.
         */
        private String nodePath = "";
        /**
         * When set, each push and pop is logged with the resulting path.
         */
        private boolean debug = false;

        public void onNodeStart(String name) {
            if (TextUtils.isEmpty(nodePath)) {
                nodePath = name;
            } else {
                nodePath += "." + name;
            }
            if (debug) {
                LogUtils.e("onNodeStart", nodePath);
            }
        }

        public void onNodeEnd(String name) throws Exception {
            // The closing name is checked only as a suffix of the current path. A mismatch throws,
            // so both parse methods return null.
            if (!nodePath.endsWith(name)) {
                throw new Exception("节点不成对啊");
            }
            if (debug) {
                LogUtils.e("onNodeEnd__", nodePath);
            }
            // Cuts the name off the end, then the dot before it. For example,
            // "root.menuItems.item" closing "item" becomes "root.menuItems." and then
            // "root.menuItems". Closing "root" leaves the empty string.
            nodePath = nodePath.substring(0, nodePath.length() - name.length());
            if (nodePath.endsWith(".")) {
                nodePath = nodePath.substring(0, nodePath.length() - 1);
            }
        }

        public String getNodePath() {
            return this.nodePath;
        }
    }
}
