package app.data.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;
import java.util.concurrent.Executor;

public class RetrofitBuilder {

  private static final String TAG = RetrofitBuilder.class.getSimpleName();

  public Retrofit retrofit;

  /**
   * Builds Retrofit with Gson conversion, a default OkHttpClient and a callback executor that
   * posts to the main thread.
   */
  public RetrofitBuilder(String baseUrl) {
    HttpUrl httpUrl = HttpUrl.parse(baseUrl);
    if (httpUrl == null) {
      throw new IllegalArgumentException("Illegal URL: " + baseUrl);
    }
    List<String> pathSegments = httpUrl.pathSegments();
    // A trailing "/" leaves an empty last segment. A base ending in /api/ gives [api, ""], while
    // /api gives [api] and throws.
    if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
      throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
    }

    GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(new Gson());

    OkHttpClient callFactory = new OkHttpClient();

    // This executor posts to the main thread, so callbacks run on the UI thread.
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Executor callbackExecutor = mainHandler::post;

    this.retrofit = new Retrofit.Builder()
        .baseUrl(httpUrl)
        .addConverterFactory(gsonConverterFactory)
        .client(callFactory)
        .callbackExecutor(callbackExecutor)
        .build();
  }
}
