package app.network;

import c.e.b.t;

import com.garmetro.ybjk.tv.bean.QRBean;
import com.garmetro.ybjk.tv.bean.UserInfo;
import com.garmetro.ybjk.tv.bean.VipVerifyBean;
import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import player.j0;

import g.d_2;
import g.k0.b_2;
import g.k0.c_2;
import g.k0.e_2;
import g.k0.h;
import g.k0.l;
import g.k0.u;

import java.util.LinkedHashMap;

public interface ApiService {

    @g.k0.d_2
    @l("https://auth.drivehub.example/api/qrtoken")
    d_2<HttpResponse<QRBean>> fetchQrToken(@b_2("qrtoken") String token);

    @g.k0.d_2
    @l("https://auth.drivehub.example/api/chkaccount")
    d_2<HttpResponse<UserInfo>> checkAccount(@h("Garmetro-Secinfo") String secinfo, @b_2("username") String username, @b_2("usernamekey") String usernamekey);

    /**
     * Unlike the absolute-URL calls, this resolves against the base URL set on the client.
     */
    @e_2("getAppConfig.php")
    d_2<HttpResponse<Object>> getAppConfig();

    /**
     * Takes the full URL at call time and returns raw JSON, used for the hot-update file.
     */
    @e_2
    d_2<t> getUrl(@u String link);

    @g.k0.d_2
    @l("https://auth.drivehub.example/api/token")
    d_2<HttpResponse<UserInfo>> getToken(@b_2("token") String token);

    @e_2
    d_2<j0> downloadFile(@u String link);

    @g.k0.d_2
    @l("https://ac.quizhub.example/getExamQhlx.php")
    d_2<HttpResponse<String>> getExamQhlx(@b_2("km") String subject, @b_2("cx") String car);

    @g.k0.d_2
    @l("https://ac.quizhub.example/getDBV3.php")
    d_2<t> getDbVersion(@c_2 LinkedHashMap<String, String> params);

    @e_2("https://api.quizhub.example/v1/vip/auth_v2?_ait=adv")
    d_2<HttpResponse<VipVerifyBean.DataBean>> getVipAuth();
}
