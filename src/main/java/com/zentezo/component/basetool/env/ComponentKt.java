package com.zentezo.component.basetool.env;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class ComponentKt {
    /**
     * The adapter applies only to the exact type HashMap<String, Object>. Other Map types use
     * Gson's default handling.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {}.getType(), new MapTypeAdapter()).create();

    public static final Gson getGson() {
        return gson;
    }
}
