package com.cylafen.chestphotoeditor.utilities

import android.content.Context
import android.content.SharedPreferences
import kotlin.jvm.JvmStatic

/**
 * The app's session state, its shared preferences, held from the application's start to its end.
 */
object SessionManager {
    var preferences: SharedPreferences? = null
        private set

    @JvmStatic
    fun initialize(context: Context) {
        preferences = context.getSharedPreferences(context.packageName + ".session", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun destroy() {
        preferences = null
    }
}
