/*
 * Wraps an AlertDialog that shows an inflated progress layout; show() sets the cancel callback
 * before displaying it, and dismiss() closes it.
 */
package com.cylafen.smartymenphotoeditor.utilities

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cylafen.chestphotoeditor.R

class MzProgressDialog(context: Context) {
    private val view: View =
        LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null)
    private val alertDialog: AlertDialog =
        AlertDialog.Builder(context).setView(view).setCancelable(true).create()

    fun show(onCancel: () -> Unit) {
        // Because the dialog is cancelable, back or an outside tap runs onCancel, while dismiss()
        // closes it without calling it.
        alertDialog.setOnCancelListener { onCancel.invoke() }
        alertDialog.show()
    }

    fun dismiss() {
        alertDialog.dismiss()
    }

}
