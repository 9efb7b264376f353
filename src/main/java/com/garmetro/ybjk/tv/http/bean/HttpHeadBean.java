/*
 * Holds four request header values (app, secKey, timestamp and token), each with a matching getter
 * and setter. It has no other logic and checks nothing.
 */
package com.garmetro.ybjk.tv.http.bean;

/**
 * Header fields carried with a request, named as their wire keys.
 */
public class HttpHeadBean {
    /**
     * The fields are public, so callers can read and write them without the accessors, which add
     * nothing beyond direct access.
     */
    public String _app;
    public String _secKey;
    public String _timestamp;
    public String _token;

    public String get_app() {
        return this._app;
    }

    public String get_secKey() {
        return this._secKey;
    }

    public String get_timestamp() {
        return this._timestamp;
    }

    public String get_token() {
        return this._token;
    }

    public void set_app(String app) {
        this._app = app;
    }

    public void set_secKey(String secKey) {
        this._secKey = secKey;
    }

    public void set_timestamp(String timestamp) {
        this._timestamp = timestamp;
    }

    public void set_token(String token) {
        this._token = token;
    }
}
