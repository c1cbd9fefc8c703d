/*
 * Holds lazily created, shared helpers for timbre cloning: the player manager, a permission helper
 * and a RecordManager built with the default config. release forwards to the player manager.
 * getRecordManager returns the one instance built on its first call, while createRecordManager
 * builds a separate manager from the caller's config.
 */
package com.ralrotec.ivoice.timbre.utils

import android.content.Context
import com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper
import com.ralrotec.ivoice.timbre.utils.manager.RecordManager
import app.audio.TimbrePlayerManager
import clone.TimbreCloneConfig

object TimberCloneServiceImp {


    private  val permissionManagerLazy by lazy {
        PermissionHelper


    }


    val timbrePlayerManager:TimbrePlayerManager by lazy {
        TimbrePlayerManager


    }
    /**
     * Built once with TimbreCloneConfig.create() for getRecordManager. createRecordManager makes a
     * new, unshared instance on each call.
     */
    private   val recordManagerLazy by lazy {
        createRecordManager( TimbreCloneConfig.create())


    }


    @JvmStatic
    fun release(context: Context) {
        timbrePlayerManager.release(context)

    }


    fun createRecordManager(recordConfig: TimbreCloneConfig): RecordManager {
        return RecordManager(recordConfig)
    }

    fun getRecordManager(): RecordManager {
        return recordManagerLazy
    }

}
