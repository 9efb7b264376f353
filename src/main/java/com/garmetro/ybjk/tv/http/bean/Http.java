package com.garmetro.ybjk.tv.http.bean;

import async.PendingCall;

/**
 * Contract for a request object whose call yields a pending result wrapping the typed response.
 */
public interface Http<T> {
    PendingCall<HttpResponse<T>> call();
}
