/*
 * Builds a JSON POST body from alternating key/value arguments; for example ("username", u,
 * "password", p) becomes {"username":u,"password":p}.
 */
package com.brinoto.yzzk.retrofit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsFactory {

    /**
     * 生成Post请求的参数：RequestBody
     *
     * @param params key,value形式的参数
     * @return RequestBody
     */
    public static RequestBody generateRequestBody(Object... params) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The loop only runs while a full pair remains, so an odd trailing argument is
            // dropped; a JSONException is only printed and ends the loop, so later pairs are left
            // out.
            for (int i = 0; (i + 1) < params.length; i += 2) {
                jsonObject.put(params[i].toString(), params[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] data = jsonObject.toString().getBytes();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
    }
}
