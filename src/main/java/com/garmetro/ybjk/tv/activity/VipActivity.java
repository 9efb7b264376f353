/*
 * Runs the VIP purchase screen: a banner, either a login prompt or the user's profile, and a
 * payment QR code whose scan status is polled from the server. onCreate binds the views, loads the
 * screen and then records startTime. Each onResume builds the QR code from that time and starts
 * polling fetchQrToken, and onStop and onDestroy stop the polling. When polling returns a user
 * token, it is posted as a LabelHolder event to LoginTokenEvent, which signs the user in, stores
 * the account and posts LoginChangeEvent, whose handler reloads the whole screen.
 * UpdateUserInfoEvent refreshes only the login area and the profile.
 */
package com.garmetro.ybjk.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import app.cache.AppDatabase;
import app.exam.dialog.VipExitDialog;
import app.event.LoginChangeEvent;
import c.f.b.a.event.LabelHolder;
import c.f.b.a.event.UpdateUserInfoEvent;
import app.network.ApiClient;
import app.tv.listener.VipPurchaseClickListener;
import app.update.UserManager;
import app.util.AppUtils;

import com.owen.focus.FocusBorder;
import com.owen.widget.RoundFrameLayout;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.bean.QRBean;
import com.garmetro.ybjk.tv.bean.UserInfo;
import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    public View unloginRoot,userRoot,timeoutView;
    public RoundFrameLayout vipLoginButton,refreshQrButton;
    public ImageView loginIcon,userImg,vipTag,qrImage,vipImage;
    public TextView loginText,qrMessage,userName,userMsg,centerText;
    /**
     * Set by the first LabelHolder event and cleared only when the login request fails at the
     * network level. So once a request has been sent and answered, later tokens are ignored, even
     * if the answer was not a success.
     */
    public boolean loginFlag=false;
    /**
     * Seconds since the epoch, taken in onCreate. Its JSON form is the QR token shared by the QR
     * link and every poll, and it keeps the same value across resumes.
     */
    public Long startTime;
    /**
     * Grows by 2 on each poll tick toward the timeout at 500. It is reset only when that timeout
     * fires, not when polling restarts in onResume.
     */
    public int timecount=0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginTokenEvent(final LabelHolder loginTokenEvent) {
        if (!loginFlag) {//防止多次调用
            loginFlag = true;
            if (!UserManager.isLoggedIn()) {

                //这里进行登录  表示未登录但是收到了Toten需要将其请求处理
                ApiClient.getInstance().apiService.getToken(loginTokenEvent.text).enqueue(new Callback<HttpResponse<UserInfo>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<UserInfo>> call, Response<HttpResponse<UserInfo>> response) {
                        if (response == null || !response.isSuccessful()) {
                            return;
                        }
                        HttpResponse<UserInfo> body = response.body();
                        if (body == null || !"success".equals(body.result)) {
                            return;
                        }
                        UserInfo userInfo = body.data;
                        if (userInfo == null) {
                            return;
                        }
                        UserManager.setCurrentUser(userInfo);
                        // Key-value records for the account: the user id under current_user, its
                        // key under current_user_sqhkey, and the whole response as JSON under a
                        // key built from the id.
                        AppDatabase.getInstance().putKvValue("current_user", userInfo.getSQH());
                        AppDatabase.getInstance().putKvValue("current_user_sqhkey", userInfo.getSQHKEY());
                        AppDatabase.getInstance().putKvValue("user_jsonInfo_sqh_" + userInfo.getSQH(),
                                new Gson().toJson(body));

                        AppUtils.initTbs();
                        //登录之后发送通知
                        EventBus.getDefault().post(new LoginChangeEvent());
                        UserManager.refreshVipInfo();
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<UserInfo>> call, Throwable throwable) {
                        // Only a transport failure re-arms the handler, so a later token can try
                        // again.
                        loginFlag = false;
                    }
                });
            } else {
                // The user is already signed in, so the token is not used and only the VIP info is
                // reloaded.
                UserManager.refreshVipInfo();
            }
        }
    }

    @Override
    public FocusBorder.Options getFocusOptions(int id, int oldId) {
        if(vipLoginButton.hasFocus()) {
            loginIcon.setBackgroundResource(R.drawable.tabbar_icon_center_s);
            loginText.setTextColor(Color.parseColor("#f1f1f1"));
        } else{
            loginIcon.setBackgroundResource(R.drawable.tabbar_icon_center_n);
            loginText.setTextColor(Color.parseColor("#bde9ff"));
        }
        return FocusBorder.OptionsFactory.get(1f, 1f,100);
    }

    /**
     * Reloads the full screen. The banner comes from the network with a local image as placeholder
     * and fallback, followed by the clock, the login-area visibility, the profile views and the QR
     * hint, in that order. This is also what LoginChangeEvent triggers.
     */
    public void loadVipBanner(){
        String bannerUrl ="https://img.example/banner";
        Glide.with(this).asDrawable().load(bannerUrl).placeholder(R.drawable.img_vip_hhb).error(R.drawable.img_vip_hhb).into(vipImage);
        startClock();
        refreshLoginState();
        updateUserView();
        updateQrHint();
    }
    /**
     * Shows either the profile area or the login area and hides the focus border. After the views
     * settle, it refocuses the login button, but only if the login area is showing.
     */
    public void refreshLoginState(){
        if(UserManager.isLoggedIn()){
            userRoot.setVisibility(View.VISIBLE);
            unloginRoot.setVisibility(View.GONE);
        }else{
            userRoot.setVisibility(View.GONE);
            unloginRoot.setVisibility(View.VISIBLE);
        }
        focusBorder.setVisible(false,false);
        vipLoginButton.post(new Runnable() {
            @Override
            public void run() {
                //当登录成功或者更新信息之后，焦点应该是在登录区域
                if(unloginRoot.getVisibility()==View.VISIBLE) {
                    focusBorder.onFocus(vipLoginButton, FocusBorder.OptionsFactory.get(1.1f, 1.1f, 100));
                }
            }
        });
    }
    public void startQrPolling(){
        // The link carries the JSON form of startTime as qrtoken, plus the package name. When the
        // user is signed in, the user id and key are appended so the payment is tied to that
        // account.
        String qrContent = "https://pay.example/qrpay?_ait=adv&qrtoken=" + AppUtils.toJson(startTime + "")+"&appCode="+getPackageName();
        String qrUrl=qrContent;
        if(UserManager.isLoggedIn()) {
            qrUrl =qrContent+"&SQH="+UserManager.getUserSqh()+"&SQHKEY="+UserManager.getCurrentUser().getSQHKEY();
        }
        AppUtils.generateQrCode(this, qrImage, qrUrl, AppUtils.dpToPx(this, 230f), AppUtils.dpToPx(this, 230f));
        // Any previous pool is shut down first. onResume calls this method on every resume, and
        // without this two pollers would run side by side.
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newScheduledThreadPool(4);
        // The first run comes after 1 second, and each later run starts 1 second after the
        // previous one ends. Each run also sleeps for 1 second, so ticks are about 2 seconds
        // apart.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiService.fetchQrToken(AppUtils.toJson(startTime + "")).enqueue(new Callback<HttpResponse<QRBean>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<QRBean>> call,
                                  Response<HttpResponse<QRBean>> response) {
                        if(response==null||!response.isSuccessful()){
                            return;
                        }
                        HttpResponse<QRBean> body = response.body();
                        if(body==null||!"success".equals(body.result)){
                            return;
                        }
                        // the token itself is not logged
                        Log.i("viptoken", "userToken received: " + (body.data != null));
                        if(body.data!=null) {
                            // N means the code has not been scanned or paid yet, so the payment
                            // hint is shown again.
                            if ("N".equalsIgnoreCase(body.data.userToken)) {
                                updateQrHint();
                            }
                            else if("Y".equalsIgnoreCase(body.data.userToken)){
                                qrMessage.setVisibility(View.GONE);
                                centerText.setVisibility(View.VISIBLE);
                                centerText.setText(body.resume+"");
                            }
                            else{
                                //支付成功，获取token之后更新界面
                                qrMessage.setVisibility(View.GONE);
                                centerText.setVisibility(View.VISIBLE);
                                centerText.setText("支付成功");
                                //通知刷新用户信息
                                LabelHolder LoginTokenEvent=new LabelHolder();
                                LoginTokenEvent.text=(body.data.userToken);
                                EventBus.getDefault().post(LoginTokenEvent);
                                executor.shutdown();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<QRBean>> call, Throwable throwable) {

                    }
                });

                try {
                    // This sleep runs on the pool thread, not the UI thread, and pushes the next
                    // tick back by another second.
                    Thread.sleep(1000);
                    timecount+=2;
                    Log.e("timecount",timecount+"");
                    // With 2 added per tick, 500 is reached after 250 ticks, about 500 seconds at
                    // 2 seconds per tick. The counter then resets and polling stops. The timeout
                    // overlay is shown via post because this code runs off the main thread.
                    if(timecount>=10*50) {
                        //超时逻辑处理
                        timecount =0;
                        executor.shutdown();
                        timeoutView.post(new Runnable() {
                            @Override
                            public void run() {
                                timeoutView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

    }

    /**
     * Refreshes the login button's look and the profile area from UserManager. Like
     * getFocusOptions, it picks the icon and text color from the current focus. It expects
     * getCurrentUser() to return a user object even when no one is signed in.
     */
    public final void updateUserView() {
        if(vipLoginButton.hasFocus()) {
            loginIcon.setBackgroundResource(R.drawable.tabbar_icon_center_s);
            loginText.setTextColor(Color.parseColor("#f1f1f1"));
        } else{
            loginIcon.setBackgroundResource(R.drawable.tabbar_icon_center_n);
            loginText.setTextColor(Color.parseColor("#bde9ff"));
        }
        loginText.setText("登录");
        AppUtils.loadCircleImage(this,UserManager.getAvatarUrl(), userImg, R.drawable.default_photo_portrait, R.drawable.default_photo_portrait);
        userName.setText(UserManager.getCurrentUser().getNickName());
        if (UserManager.checkVip()) {
            String mMsg = "会员有效期至：" +UserManager.getVipExpireDate();

            SpannableStringBuilder msgBuilder = new SpannableStringBuilder(mMsg);
            // Index 7 skips the 7-character prefix, so only the date is colored. 17 is
            // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffe16b")), 7, mMsg.length(), 17);
            userMsg.setText(msgBuilder);
            vipTag.setVisibility(View.VISIBLE);
        }else {
            vipTag.setVisibility(View.GONE);
            userMsg.setText("您还不是星途VIP会员");
        }
    }

    /**
     * Picks the hint under the QR code: renewal wording for VIP members and payment wording
     * otherwise, with a slightly different prompt when no one is signed in. Does nothing if
     * qrMessage is null.
     */
    public void updateQrHint() {
        if(qrMessage!=null) {
            qrMessage.setVisibility(View.VISIBLE);
            if(UserManager.isLoggedIn()) {
                if(UserManager.checkVip()) {
                    qrMessage.setText("打开星途APP\n或手机扫码续费");
                } else{
                    qrMessage.setText("打开星途APP\n或手机扫码支付");
                }
            } else{
                qrMessage.setText("请打开星途APP\n或手机扫码支付");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateUserInfoEvent updateUserInfoEvent) {
        refreshLoginState();
        updateUserView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChange(LoginChangeEvent loginChangedEvent) {
        loadVipBanner();
    }
    @Override
    public void onClick(View v) {
        // Only the login area opens LoginActivity; the refresh button has its own listener.
        if (v.getId() == R.id.vip_btn_login) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume regenerates the QR code and restarts polling with the same startTime.
        startQrPolling();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        timeView = findViewById(R.id.tv_time);
        unloginRoot = findViewById(R.id.unlogin_root);
        userRoot = findViewById(R.id.user_root);
        //用户区域的view加载
        userImg = findViewById(R.id.user_img);
        loginIcon = findViewById(R.id.iv_login);
        userName = findViewById(R.id.user_name);
        userMsg = findViewById(R.id.user_msg);
        vipLoginButton = findViewById(R.id.vip_btn_login);
        loginText = findViewById(R.id.tv_login);
        vipTag = findViewById(R.id.vip_tag);
        qrImage = findViewById(R.id.qr);
        //提示区域的view加载
        qrMessage = findViewById(R.id.qr_msg);
        timeoutView = findViewById(R.id.timeout);
        refreshQrButton = findViewById(R.id.refresh_qr);
        centerText = findViewById(R.id.center_text);
        vipImage = findViewById(R.id.iv_vip);

        initFocusBorder();
        //点击事件的监听
        vipLoginButton.setOnClickListener(this);
        refreshQrButton.setOnClickListener(new VipPurchaseClickListener(this));
        //其他的一些初始化
        loadVipBanner();
        // Set after loadVipBanner but before onResume, which is the first place startTime is read.
        startTime=System.currentTimeMillis()/1000;
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stops polling while the screen is hidden; onResume starts it again.
        executor.shutdown();
    }
    @Override
    public void onBackPressed() {
        // Members leave directly; everyone else is shown the exit dialog instead of the screen
        // closing.
        if(UserManager.checkVip()){
            super.onBackPressed();
        }else{
            VipExitDialog vipExitDialog=new VipExitDialog(this);
            vipExitDialog.show();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }
}
