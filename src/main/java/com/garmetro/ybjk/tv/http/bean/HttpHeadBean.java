package com.garmetro.ybjk.tv.http.bean;

/**
 * Header fields carried with a request; the underscore names are kept as they stand, likely to
 * match the wire keys.
 */
public class HttpHeadBean {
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

    public void set_app(String str) {
        this._app = str;
    }

    public void set_secKey(String str) {
        this._secKey = str;
    }

    public void set_timestamp(String str) {
        this._timestamp = str;
    }

    public void set_token(String str) {
        this._token = str;
    }
}
