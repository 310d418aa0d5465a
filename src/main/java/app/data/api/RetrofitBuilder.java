package app.data.api;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.BuiltInConverters;
import retrofit2.Platform;
import retrofit2.Retrofit;
import retrofit2.Utils;
import gson.converter.GsonConverterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class RetrofitBuilder {

  private static final String TAG = RetrofitBuilder.class.getSimpleName();

  public Retrofit retrofit;

  /**
   * Assembles Retrofit by hand with Gson conversion, a default OkHttpClient and the platform
   * callback executor.
   */
  public RetrofitBuilder(String baseUrl) {
    Platform platform = Platform.PLATFORM;

    List cfs = new ArrayList<>();

    List factories = new ArrayList<>();

    Utils.checkNotNull(baseUrl, "baseUrl == null");
    HttpUrl httpUrl = HttpUrl.parse(baseUrl);
    if (httpUrl == null) {
      throw new IllegalArgumentException("Illegal URL: " + baseUrl);
    }
    Utils.checkNotNull(httpUrl, "baseUrl == null");
    List<String> pathSegments = httpUrl.pathSegments;
    // A trailing "/" leaves an empty last segment. A base ending in /api/ gives [api, ""], while
    // /api gives [api] and throws.
    if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
      throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
    }

    GsonConverterFactory gsonConverterFactory = new GsonConverterFactory(new Gson());
    Utils.checkNotNull(gsonConverterFactory, "factory == null");
    cfs.add(gsonConverterFactory);

    if (httpUrl == null) {
      throw new IllegalStateException("Base URL required.");
    }

    OkHttpClient callFactory = new OkHttpClient();

    // On Android this executor posts to the main thread, so callbacks run on the UI thread.
    Executor callbackExecutor = platform.defaultCallbackExecutor();

    // Make a defensive copy of the adapters and add the default Call adapter.
    List adapterFactories = new ArrayList<>(factories);
    adapterFactories.add(platform.defaultCallAdapterFactory(callbackExecutor));

    List converterFactories = new ArrayList<>(cfs.size() + 1);

    // BuiltInConverters goes first, so built-in types are converted before Gson sees them.
    converterFactories.add(new BuiltInConverters());
    converterFactories.addAll(cfs);

    // The final false turns off eager validation of service methods.
    this.retrofit = new Retrofit(callFactory, httpUrl, Collections.unmodifiableList(converterFactories),
        Collections.unmodifiableList(adapterFactories), callbackExecutor, false);
  }
}
