/*
 * Keeps the app-wide configuration in one static field shared process-wide.
 */
package app.config;

public class AppConfigHolder {

    public static AppConfigInfo config;

}
