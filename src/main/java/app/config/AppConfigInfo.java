/*
 * Empty type that the fetched configuration JSON is parsed into.
 */
package app.config;

public class AppConfigInfo {

}
