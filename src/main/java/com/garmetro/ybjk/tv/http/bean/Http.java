/*
 * Supplies one Retrofit call whose response body wraps data of type T in an HttpResponse.
 */
package com.garmetro.ybjk.tv.http.bean;

import retrofit2.Call;

public interface Http<T> {
    Call<HttpResponse<T>> call();
}
