/*
 * Declares a Retrofit interface whose methods each map to a GET or POST endpoint relative to
 * BASE_URL and return an RxJava Observable. Every method is marked deprecated, and YzzkService2
 * declares methods with the same names that use other paths.
 */
package com.brinoto.yzzk.retrofit;

import com.brinoto.yzzk.entities.MagazineData;
import com.brinoto.yzzk.entities.UserInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface YzzkService1 {

    /**
     * Retrofit requires the base URL to end in a slash so that the relative paths below resolve
     * under it.
     */
    String BASE_URL = "http://www.weekly-app.example/";

    @Deprecated
    @GET("cfm/api/download.cfm")
    Observable<String> download(@Query("user_id") String userId, @Query("access_token") String accessToken, @Query("issue_code") String issueCode, @Query("t") String t);

    @Deprecated
    @HTTP(method = "GET", path = "dat/app/settings_devp.xml")
    Observable<String> getSetting();

    @Deprecated
    @HTTP(method = "GET", path = "cfm/api/emag.cfm")
    Observable<MagazineData> getMagazine(@Query("emag") String eMag, @Query("year") String year, @Query("lang") String lang);

    /**
     * The argument replaces {languageType} in the path, so "en" requests dat/app/language_en.xml.
     */
    @Deprecated
    @HTTP(method = "GET", path = "dat/app/language_{languageType}.xml")
    Observable<String> getLanguage(@Path("languageType") String languageType);

    /**
     * Form-encoded, so username and password go into the request body as form fields, unlike
     * YzzkService2.login, which takes a caller-built body.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("cfm/api/login.cfm")
    Observable<UserInfo> login(@Field("username") String username, @Field("password") String password);

    @Deprecated
    @GET("cfm/api/logout.cfm")
    Observable<String> logout(@Query("user_id") String userId, @Query("access_token") String accessToken);
}
