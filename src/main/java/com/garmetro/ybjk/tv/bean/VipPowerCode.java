/*
 * Lists lowercase string codes as compile-time constants. Their values are copied into each class
 * that uses them when that class is compiled, so a changed value takes effect there only after
 * those classes are rebuilt. Compare codes with equals, not ==.
 */
package com.garmetro.ybjk.tv.bean;

public class VipPowerCode {
    public static final String VIP="vip";
    public static final String TVVIP="tv";
    public static final String FREEAD = "freead";
    // 分组考试
    public static final String FZKS = "fzks";
    public static final String MFJY = "mfjy";
    //vip500权限
    public static final String VIP_500 = "vip500";
    public static final String ZTXX = "ztxx";
    public static final String XBDY = "xbdy";
    public static final String DTJQ = "dtjq";
    public static final String ZJKC = "zjkc";
    public static final String JKXT = "jkxt";
    public static final String YCSP = "ycsp";
    public static final String NTGK = "ntgk";
    public static final String KQMJ = "kqmj";
    public static final String JXYCT = "jxyct";
    public static final String BGTQ = "bgtq";
    public static final String ZSKF = "zskf";
    public static final String OPENVIDEO = "openvideo";//开放视频类型
    public static final String STTX = "sttx";
    public static final String LRTT = "lrtt";
}
