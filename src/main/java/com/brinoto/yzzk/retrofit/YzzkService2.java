/*
 * Declares the Retrofit endpoints relative to BASE_URL, each returning an RxJava Observable. login
 * and logout send a caller-built RequestBody, such as the JSON body from
 * ParamsFactory.generateRequestBody.
 */
package com.brinoto.yzzk.retrofit;

import com.brinoto.yzzk.entities.MagazineData;
import com.brinoto.yzzk.entities.UserInfo;
import com.brinoto.yzzk.entities.YearsData;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface YzzkService2 {

    String BASE_URL = "https://api.weekly-app.example/";

    @HTTP(method = "GET", path = "dat/app/settings.xml")
    Observable<String> getSetting();

    @HTTP(method = "GET", path = "appapi/Datetime")
    Observable<String> getServerTime();

    /**
     * The same appapi/Emag request with the same query parameters is declared three times; only
     * the return type differs, so the converter turns the response into MagazineData, YearsData or
     * a raw String.
     */
    @HTTP(method = "GET", path = "appapi/Emag")
    Observable<MagazineData> getMagazine(@Query("emag") String eMag, @Query("year") String year, @Query("lang") String lang);

    @HTTP(method = "GET", path = "appapi/Emag")
    Observable<String> getMagazineString(@Query("emag") String eMag, @Query("year") String year, @Query("lang") String lang);

    @HTTP(method = "GET", path = "appapi/Emag")
    Observable<YearsData> getYears(@Query("emag") String eMag, @Query("year") String year, @Query("lang") String lang);

    @HTTP(method = "GET", path = "dat/app/language_{languageType}.xml")
    Observable<String> getLanguage(@Path("languageType") String languageType);

    /**
     * Query parameters are appended in declaration order, so download("7", "tok", "A1", "5")
     * requests appapi/Download?user_id=7&access_token=tok&issue_code=A1&t=5; a null argument
     * leaves its parameter out.
     */
    @GET("appapi/Download")
    Observable<String> download(@Query("user_id") String userId, @Query("access_token") String accessToken, @Query("issue_code") String issueCode, @Query("t") String t);

    @POST("appapi/Login")
    Observable<UserInfo> login(@Body RequestBody body);

    @POST("appapi/Logout")
    Observable<String> logout(@Body RequestBody body);
}
