/*
 * Shows the signed-in user's profile page on a TV screen: the avatar, the nickname, and either the
 * VIP expiry date or a not-a-member message, along with logout and VIP-entry buttons and a
 * feedback QR code. onCreate binds the views, pads the first tag label so its width matches the
 * second one, starts the clock, fills in the user info and draws the QR code. Each
 * UpdateUserInfoEvent posted later re-runs refreshUserInfo and moves the focus border onto the VIP
 * area. getFocusOptions runs as focus moves and recolors the two button labels to show which one
 * holds focus.
 */
package com.garmetro.ybjk.tv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.AppUtils;

import app.exam.selection.ExamSelection;
import app.tv.listener.LogoutClickListener;
import app.tv.listener.VipEntryClickListener;
import c.f.b.a.event.UpdateUserInfoEvent;
import app.update.UserManager;

import com.owen.focus.FocusBorder;
import com.owen.widget.RoundFrameLayout;
import com.garmetro.ybjk.tv.R;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    public ImageView userImg,vipTag,qrImage;
    public TextView userName,userMsg;
    public TextView vipButton,outLoginButton, tagText1,tagText2;
    public RoundFrameLayout outLoginRoot,vipRoot;

    /**
     * Runs on each focus change. Whichever of the logout and VIP areas holds focus gets light text
     * (#f1f1f1) and the other gets the blue-tinted default. Both are checked every time, so the
     * area that loses focus reverts. Returns options that scale the focused view by 1.1 on both
     * axes.
     */
    @Override
    public FocusBorder.Options getFocusOptions(int id, int oldId) {
        if(findViewById(R.id.outlogin_root).hasFocus()) {
            outLoginButton.setTextColor(Color.parseColor("#f1f1f1"));
        } else{
            outLoginButton.setTextColor(Color.parseColor("#bde9ff"));
        }
        if(findViewById(R.id.vip_root).hasFocus()) {
            vipButton.setTextColor(Color.parseColor("#f1f1f1"));
        } else{
            vipButton.setTextColor(Color.parseColor("#bde9ff"));
        }
        return FocusBorder.OptionsFactory.get(1.1f, 1.1f,30);
    }

    /**
     * Reads everything from UserManager, so it can be re-run after any change to the user. It
     * expects getCurrentUser() to return a user object, because the nickname is read from it
     * directly.
     */
    public void refreshUserInfo(){
        AppUtils.loadCircleImage(this, UserManager.getAvatarUrl(), userImg, R.drawable.default_photo_portrait, R.drawable.default_photo_portrait);
        userName.setText(UserManager.getCurrentUser().getNickName());
        if (UserManager.checkVip()) {
                String mMsg = "会员有效期至：" +UserManager.getVipExpireDate();
                SpannableStringBuilder msgBuilder = new SpannableStringBuilder(mMsg);
                // The prefix 会员有效期至： is 7 characters long, so a span starting at index 7 colors
                // only the expiry date. Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                msgBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffe16b")), 7, mMsg.length(), 17);
                userMsg.setText(msgBuilder);
                vipButton.setText("VIP续费");
                vipTag.setVisibility(View.VISIBLE);
        }else {
            userMsg.setText("您还不是星途VIP会员");
            vipButton.setText("购买VIP");
            vipTag.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        timeView = findViewById(R.id.tv_time);
        userImg = findViewById(R.id.user_img);
        vipTag = findViewById(R.id.vip_tag);
        userName = findViewById(R.id.user_name);
        userMsg = findViewById(R.id.user_msg);
        vipButton = findViewById(R.id.usercenter_vip);
        outLoginButton = findViewById(R.id.usercenter_outLogin);
        tagText1 = findViewById(R.id.tv_tag1);
        tagText2 = findViewById(R.id.tv_tag2);
        qrImage = findViewById(R.id.qr);

        outLoginRoot = findViewById(R.id.outlogin_root);
        vipRoot = findViewById(R.id.vip_root);
        outLoginRoot.setOnClickListener(new LogoutClickListener(this));
        vipRoot.setOnClickListener(new VipEntryClickListener(this));
        String content1 = tagText1.getText().toString();
        String content2 = tagText2.getText().toString();
        // Target width for tagText1, counted in characters: one less than the length of tagText2.
        // If tagText2 is empty this is -1, so tagText1 is always left as it is.
        int maxLen = content2.length()-1;
        //1.创建SpannableStringBuilder对象
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(content1)) {
            char[] chars = content1.toCharArray();
            // A label already at least as long as the target is copied unchanged, and so is a
            // single character, which has no gap to stretch.
            if (chars.length >= maxLen || chars.length == 1) {
                //tv_tag2>=tv_tag1长度的时候，不需要调整------不需要添加占位
                //不调整的时候就直接赋值；
                builder = builder.append(content1);
            } else {
                // Spreads the spare width evenly over the gaps between characters, each gap being
                // a full-width space scaled horizontally. Example: with maxLen 4, a 2-character
                // label gets one gap of scale (4-2)/1 = 2.0, and a 3-character label gets two gaps
                // of 0.5 each. With full-width characters, both end up 4 characters wide.
                float mSpac = ((float) (maxLen - chars.length) / (chars.length - 1));
                for (int i = 0, len = chars.length; i < len; i++) {
                    builder.append(chars[i]);
                    if (i != len - 1) {
                        //2.创建由无效字符组成的文本占位元素
                        SpannableString space = new SpannableString("　");
                        space.setSpan(new ScaleXSpan(mSpac), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //3.向段落中追加文本占位元素
                        builder.append(space);
                    }
                }
            }
        }
        //设置文本内容
        tagText1.setText(builder);
        startClock();
        refreshUserInfo();
        // Package, version name, device model and Android release are joined with underscores and
        // carried in the feedback link, which is drawn into qrImage as a 230dp square QR code.
        String apkVersion = ExamSelection.packageName + "_"+ ExamSelection.versionName + "_"+ Build.MODEL+ "_"+ Build.VERSION.RELEASE;
        String url = "exampleapp://feedback?extra=" + apkVersion;
        AppUtils.generateQrCode(this, qrImage, url, AppUtils.dpToPx(this, 230f), AppUtils.dpToPx(this, 230f));
        initFocusBorder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateUserInfoEvent updateUserInfoEvent) {
        refreshUserInfo();
        vipButton.post(new Runnable() {
            @Override
            public void run() {
                //当登录成功之后，焦点应该是在vip区域
                if(vipRoot!=null&&focusBorder!=null) {
                    focusBorder.onFocus(vipRoot, FocusBorder.OptionsFactory.get(1.1f, 1.1f, 30));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }
}
