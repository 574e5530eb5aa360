/*
 * Retrofit service with one GET call that fetches a fixed text file as a String.
 */
package com.belvotia.equalizerplus;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Engine {
  @GET("exampleuser/examplerepo/master/switch36.txt")
  Call<String> getIsAD();
}
