/*
 * Declares Retrofit calls for QR-token and token login, account checks, app config, exam data,
 * database version, VIP auth, JSON fetches and file downloads. Form-encoded calls send their Field
 * values as a POST body. Calls whose annotation holds an absolute address ignore the client's base
 * URL, while getAppConfig is resolved against it. The two Url-parameter calls take the full
 * address at call time: getUrl parses the reply as JSON, and downloadFile hands back the raw body.
 */
package app.network;

import com.google.gson.JsonObject;

import com.garmetro.ybjk.tv.bean.QRBean;
import com.garmetro.ybjk.tv.bean.UserInfo;
import com.garmetro.ybjk.tv.bean.VipVerifyBean;
import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.LinkedHashMap;

public interface ApiService {

    @FormUrlEncoded
    @POST("https://auth.drivehub.example/api/qrtoken")
    Call<HttpResponse<QRBean>> fetchQrToken(@Field("qrtoken") String token);

    @FormUrlEncoded
    @POST("https://auth.drivehub.example/api/chkaccount")
    Call<HttpResponse<UserInfo>> checkAccount(@Header("Garmetro-Secinfo") String secinfo, @Field("username") String username, @Field("usernamekey") String usernamekey);

    @GET("getAppConfig.php")
    Call<HttpResponse<Object>> getAppConfig();

    @GET
    Call<JsonObject> getUrl(@Url String link);

    @FormUrlEncoded
    @POST("https://auth.drivehub.example/api/token")
    Call<HttpResponse<UserInfo>> getToken(@Field("token") String token);

    @GET
    Call<ResponseBody> downloadFile(@Url String link);

    @FormUrlEncoded
    @POST("https://ac.quizhub.example/getExamQhlx.php")
    Call<HttpResponse<String>> getExamQhlx(@Field("km") String subject, @Field("cx") String car);

    @FormUrlEncoded
    @POST("https://ac.quizhub.example/getDBV3.php")
    Call<JsonObject> getDbVersion(@FieldMap LinkedHashMap<String, String> params);

    @GET("https://api.quizhub.example/v1/vip/auth_v2?_ait=adv")
    Call<HttpResponse<VipVerifyBean.DataBean>> getVipAuth();
}
