/*
 * Holds a context and a compile-time isAdDebug flag, which is set to false.
 */
package com.cylafen.chestphotoeditor

import android.content.Context

class FbAdsManager(val context: Context){

    companion object {
        const val isAdDebug = false
    }
}
