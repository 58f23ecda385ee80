/*
 * Wraps one shared Gson instance to turn JSON text into objects or lists and objects back into
 * JSON. Parse errors are printed instead of thrown.
 */
package com.brinoto.yzzk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GSONUtils {

    /**
     * serializeNulls makes toJSONString write null fields as explicit nulls instead of dropping
     * them.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();

    /**
     * json字符串 转换成 json对象集合
     *
     * @param jsonStr
     * @param clazz
     * @return
     */
    public static <T> ArrayList<T> parseArray(String jsonStr, Class<T> clazz) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        ArrayList<T> arrayList = null;

        try {
            // The text is parsed first into JsonElement items, and each item is then converted
            // with clazz. This avoids erasure, since a TypeToken of ArrayList<T> cannot name the
            // runtime T.
            Type type = new TypeToken<ArrayList<JsonElement>>() {
            }.getType();
            List<JsonElement> jsonElements = gson.fromJson(jsonStr, type);

            arrayList = new ArrayList<>(jsonElements.size());

            for (JsonElement jsonElement : jsonElements) {
                arrayList.add(gson.fromJson(jsonElement, clazz));
            }
        } catch (JsonSyntaxException e) {
            // If a later element fails, arrayList is already assigned, so the elements converted
            // before the failure are returned instead of null.
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * json字符串 转换成 json对象
     *
     * @param jsonStr
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T parseObject(String jsonStr, Class<T> clazz) {

        T t = null;

        try {
            // Malformed JSON is caught and yields null, so null can mean either bad input or a
            // JSON null.
            t = gson.fromJson(jsonStr, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return t;
    }

    public static <T> T parseObject(String jsonStr, Type type) {
        T t = null;

        try {
            t = gson.fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * j对象转换成 Json字符串
     *
     * @param o
     * @return
     */

    public static String toJSONString(Object o) {

        String str = null;

        // A null object gives null, not the text null.
        if (o != null) {
            str = gson.toJson(o);
        }


        return str;
    }

}
