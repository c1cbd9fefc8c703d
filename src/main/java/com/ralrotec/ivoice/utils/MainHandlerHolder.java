/*
 * Keeps one Handler on the main Looper, created when the class loads and shared through
 * getMainHandler.
 */
package com.ralrotec.ivoice.utils;

import android.os.Handler;
import android.os.Looper;

public abstract class MainHandlerHolder
{
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final Handler getMainHandler(){return mainHandler;}
}
