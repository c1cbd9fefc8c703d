package com.ralrotec.ivoice.utils;

import com.google.gson.e_2;

public abstract class GsonHolder
{
    /**
     * There is one shared instance, created when the class loads.
     */
    public static final e_2 gson = new e_2();

    public static final e_2 getGson(){return gson;}
}
