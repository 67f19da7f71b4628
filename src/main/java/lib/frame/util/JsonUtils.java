/*
 * Parses JSON with one shared Gson instance, either by class or by a TypeToken, which carries a
 * generic type that a Class cannot.
 */
package lib.frame.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson parsing.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * Parses into the token's type, e.g. a list or an HttpResult of a bean.
     */
    public static <T> T fromJson(String json, TypeToken<?> typeToken) {
        return gson.fromJson(json, typeToken.getType());
    }
}
