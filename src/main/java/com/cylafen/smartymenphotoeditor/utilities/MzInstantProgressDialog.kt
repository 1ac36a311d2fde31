/*
 * Creates a progress dialog, shows it at once with the caller's cancel callback, and returns it so
 * the caller can dismiss it later.
 */
package com.cylafen.smartymenphotoeditor.utilities

import android.content.Context
import kotlin.jvm.JvmStatic

object MzInstantProgressDialog
{
    @JvmStatic
    fun showProgress(context: Context, onCancel: () -> Unit): MzProgressDialog {
        val instantProgressDialog = MzProgressDialog(context)
        instantProgressDialog.show(onCancel)

        return instantProgressDialog

    }

}
