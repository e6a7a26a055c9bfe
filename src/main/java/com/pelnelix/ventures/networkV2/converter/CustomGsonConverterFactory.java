package com.pelnelix.ventures.networkV2.converter;

import com.pelnelix.ventures.tools.GsonUtil;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Converts bodies with the app's shared Gson.
 */
public class CustomGsonConverterFactory {
    public static GsonConverterFactory create() {
        // Retrofit bodies parse with the same Gson as the manual fromJson calls.
        return GsonConverterFactory.create(GsonUtil.gson);
    }
}
