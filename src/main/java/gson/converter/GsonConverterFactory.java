package gson.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * A {@linkplain Converter.Factory converter factory} which uses Gson for JSON.
 * <p>
 * Because JSON is UTF-8 by specification this factory explicitly sets the
 * {@code charset=UTF-8} parameter for request types. Response bodies are read
 * in the charset of their content type; any HTTP body without a content type
 * uses UTF-8 for deserialization.
 */
public final class GsonConverterFactory extends Converter.Factory {

    public final Gson gson;

    /**
     * Every converter this factory creates shares this Gson instance, so its settings apply to
     * both request and response bodies.
     */
    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved once here, so each convert call reuses it instead of looking up
        // the type again.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Same single lookup as for responses, done per requested type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
