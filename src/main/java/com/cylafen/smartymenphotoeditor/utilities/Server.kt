/*
 * Keeps one shared Server per process; getInstance returns it, and addToRequestQueue hands
 * requests to a Volley queue built lazily on first use.
 */
package com.cylafen.smartymenphotoeditor.utilities

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import kotlin.jvm.JvmStatic

class Server constructor(context: Context) {

    private val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context.applicationContext)
    }

    fun <T> addToRequestQueue(reqest: Request<T>) {
        requestQueue.add(reqest)
    }

    companion object {
        @Volatile
        private var INSTANCE: Server? = null

        @JvmStatic
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Server(context).also { INSTANCE = it }
            }
    }
}
