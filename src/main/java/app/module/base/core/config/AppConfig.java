package app.module.base.core.config;

/**
 * 缓存目录，由 TvApplication 在启动时设置（以 "/" 结尾）。
 */
public class AppConfig {
    public static String cacheDir = "";
}
