/*
 * Wraps a response: a payload of type T plus the string fields datetime, result and resume.
 */
package com.garmetro.ybjk.tv.http.bean;

public class HttpResponse<T> {
    public T data;
    public String datetime;
    public String result;
    public String resume;
}
