/*
 * Signs a user in with a QR code. startQrPolling makes a random non-negative token, draws a 230dp
 * QR image of a login URL that contains it, and polls the server about every two seconds on a
 * scheduled executor. When the server returns a user token, it is posted on EventBus as a
 * TextHolder. LoginTokenEvent exchanges that token for user info, saves the session in AppDatabase
 * and posts LoginChangeEvent. onLoginChange then opens UserCenterActivity after two seconds and
 * closes this screen. loggingIn blocks a second exchange, and timecount ends polling by showing
 * the timeout view.
 */
package com.garmetro.ybjk.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cache.AppDatabase;
import app.event.LoginChangeEvent;
import c.f.b.a.event.TextHolder;
import app.network.ApiClient;
import app.tv.listener.LoginButtonListener;
import app.update.UserManager;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.owen.focus.FocusBorder;
import com.owen.widget.RoundFrameLayout;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.bean.QRBean;
import com.garmetro.ybjk.tv.bean.UserInfo;
import com.garmetro.ybjk.tv.http.bean.HttpResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity {
    public ImageView qrImageView;
    /**
     * Random token for this QR session; the QR content and every poll use the same value.
     */
    public Long qrToken;

    public TextView qrMessageView;
    public TextView centerTextView;
    public View timeoutView;

    public RoundFrameLayout refreshQrLayout;
    /**
     * Set while a token exchange runs, so TextHolder events meanwhile are ignored; a failed
     * exchange clears it.
     */
    public boolean loggingIn = false;

    /**
     * Grows by 2 per poll, and 500 stops polling. About 250 polls of roughly 2 s each make the
     * count track elapsed seconds, about 500 s.
     */
    public int timecount = 0;

    @Override
    public FocusBorder.Options getFocusOptions(final int id, final int oldId) {
        // Every view gets the same border: no scaling and a radius of 100.
        return FocusBorder.OptionsFactory.get(1.0f, 1.0f, 100f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        timeView = findViewById(R.id.tv_time);
        qrImageView = findViewById(R.id.qr);
        qrMessageView = findViewById(R.id.tv_qr_message);
        timeoutView = findViewById(R.id.timeout);
        refreshQrLayout = findViewById(R.id.refresh_qr);
        centerTextView = findViewById(R.id.center_text);

        initFocusBorder();

        refreshQrLayout.setOnClickListener(new LoginButtonListener(this));

        startClock();

        startQrPolling();
    }

    @Override
    public void onDestroy() {
        // Stops polling. startQrPolling, which onCreate always calls, creates the executor.
        executor.shutdown();
        super.onDestroy();
    }

    public void startQrPolling() {
        // Masking with Long.MAX_VALUE clears the sign bit, so the token lies in 0..2^63-1 and its
        // decimal form never starts with a minus sign.
        qrToken = new SecureRandom().nextLong() & Long.MAX_VALUE;
        // Each call builds a new executor and stores it in the shared field that onDestroy and the
        // callbacks shut down.
        executor = Executors.newScheduledThreadPool(4);
        String content = "https://auth.example/login?_ait=adv&qrtoken=" + AppUtils.toJson(qrToken + "") + "&appCode=" + getPackageName();
        AppUtils.generateQrCode(this, qrImageView, content, AppUtils.dpToPx(this, 230), AppUtils.dpToPx(this, 230));
        // The first run comes after 1 s, and each later run 1 s after the previous one ends. Each
        // run sleeps 1 s, so polls are about 2 s apart.
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().apiService.fetchQrToken(AppUtils.toJson(qrToken + "")).enqueue(new Callback<HttpResponse<QRBean>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<QRBean>> call, Response<HttpResponse<QRBean>> response) {
                        // On Android, Retrofit delivers this callback on the main thread, which is
                        // why views are changed directly here.
                        if (response != null && response.isSuccessful()) {
                            HttpResponse<QRBean> qr = response.body();
                            if (qr != null && "success".equals(qr.result)) {
                                // "N" leaves the screen as it is. "Y" shows the server's resume
                                // text. Any other value is taken as the user token.
                                if (qr.data != null && !"N".equalsIgnoreCase(qr.data.userToken)) {
                                    if ("Y".equalsIgnoreCase(qr.data.userToken)) {
                                        qrMessageView.setVisibility(View.GONE);
                                        centerTextView.setVisibility(View.VISIBLE);
                                        centerTextView.setText("" + qr.resume);
                                    } else {
                                        qrMessageView.setVisibility(View.GONE);
                                        centerTextView.setVisibility(View.VISIBLE);
                                        centerTextView.setText("登录成功");

                                        TextHolder textHolder = new TextHolder();
                                        textHolder.text = qr.data.userToken;
                                        // Posting on EventBus hands the token to LoginTokenEvent,
                                        // which runs on the main thread.
                                        EventBus.getDefault().post(textHolder);

                                        // shutdown stops further polls from being scheduled; a
                                        // request already sent can still call back.
                                        executor.shutdown();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<QRBean>> call, Throwable t) {
                    }
                });
                // This sleep runs on the executor thread, not the UI thread, so the timeout view
                // is shown through post.
                try {
                    Thread.sleep(1000);
                    timecount = timecount + 2;
                    Log.e("timecountlogin", timecount + "");
                    //超时后停止轮询并显示超时提示
                    if (timecount >= 500) {
                        timecount = 0;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChange(LoginChangeEvent event) {
        // Acts only when UserManager reports a logged-in user. The 2 s delay keeps the success
        // text on screen before leaving.
        if (UserManager.isLoggedIn()) {
            //登录成功
            //到用户中心
            //销毁登录页面

            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {

                    Intent intent = new Intent(LoginActivity.this, UserCenterActivity.class);
                    startActivity(intent);

                    finish();
                    return false;
                }
            });
            handler.sendEmptyMessageDelayed(0, 2000);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginTokenEvent(TextHolder textHolder) {
        // A later token event arriving while one exchange runs, or after one succeeded, returns
        // here without a second request.
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        ApiClient.getInstance().apiService.getToken(textHolder.text).enqueue(new Callback<HttpResponse<UserInfo>>() {
            @Override
            public void onResponse(Call<HttpResponse<UserInfo>> call, Response<HttpResponse<UserInfo>> response) {
                if (response == null || !response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                //登录成功
                HttpResponse<UserInfo> body = response.body();

                if (body == null || !"success".equals(body.result)) {
                    onFailure(call, null);
                    return;
                }

                UserInfo userInfo = body.data;
                if (userInfo == null) {
                    onFailure(call, null);
                    return;
                }

                UserManager.setCurrentUser(userInfo);
                //保存用户信息
                AppDatabase database = AppDatabase.getInstance();
                // Saves the user's SQH and SQHKEY under fixed keys, and the whole response as JSON
                // under a key per user, e.g. user_jsonInfo_sqh_ followed by the SQH.
                database.putKvValue("current_user", userInfo.getSQH());
                database.putKvValue("current_user_sqhkey", userInfo.getSQHKEY());
                //保存用户信息
                database.putKvValue(new StringBuilder("user_jsonInfo_sqh_").append(userInfo.getSQH()).toString(), new Gson().toJson(body));
                //更新会员信息
                UserManager.refreshVipInfo();

                // LoginChangeEvent is posted only after the user is set and saved, so
                // onLoginChange finds isLoggedIn true.
                AppUtils.initTbs();

                //通知登录状态变化
                EventBus.getDefault().post(new LoginChangeEvent());

            }

            @Override
            public void onFailure(Call<HttpResponse<UserInfo>> call, Throwable t) {
                Log.e("1", "1");
                // The scanned code is spent: the timeout view offers a new one, and its token may
                // then be exchanged.
                loggingIn = false;
                centerTextView.setVisibility(View.GONE);
                qrMessageView.setVisibility(View.VISIBLE);
                timeoutView.setVisibility(View.VISIBLE);
            }
        });
    }


}
