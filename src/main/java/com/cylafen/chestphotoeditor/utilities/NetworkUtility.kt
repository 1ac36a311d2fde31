package com.cylafen.chestphotoeditor.utilities

import java.io.IOException
import java.net.URL

class NetworkUtility {

    interface NetworkListener

    companion object {
        private var networkUtility: NetworkUtility? = null

        /**
         * Lazily creates the one shared instance on the first call.
         */
        fun getInstance(): NetworkUtility {
            if(networkUtility == null){
                networkUtility = NetworkUtility()
            }
            return networkUtility!!
        }
    }
    private val urlList: ArrayList<String> = ArrayList()
    private var thread: Thread? = null

    fun addToQueue(url: String){
        synchronized(urlList) { urlList.add(url) }
        // A thread can only be started once, so each request gets a fresh one
        if(thread == null || thread!!.state != Thread.State.NEW){
            thread = Thread(runnable)
        }
        thread!!.start()
    }

    private val runnable: Runnable = object: Runnable {
        override fun run() {
            // Takes the oldest queued URL, so each started thread consumes exactly one entry.
            val url = synchronized(urlList) { urlList.removeAt(0) }
            // The request is sent for its side effect: the response stream is opened and closed
            // unread. A request that fails is dropped.
            try {
                val connection = URL(url).openConnection()
                connection.doOutput = true
                connection.connect()
                connection.getInputStream().close()
            } catch (e: IOException) {
            }
        }

    }
}
