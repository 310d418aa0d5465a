/*
 * Retrofit GET that fetches one app's privacy policy, per language, as a ContentItem.
 */
package app.data.api;

import app.model.content.ContentItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PrivacyApi {
  @GET("/api/privacy/{appName}/{lang}/")
  Call<ContentItem> getPrivacy(@Path("appName") String appName, @Path("lang") String lang);
}
