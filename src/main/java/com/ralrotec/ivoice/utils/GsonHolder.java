/*
 * Holds one Gson instance, created when the class loads and returned by getGson.
 */
package com.ralrotec.ivoice.utils;

import com.google.gson.Gson;

public abstract class GsonHolder
{
    public static final Gson gson = new Gson();

    public static final Gson getGson(){return gson;}
}
