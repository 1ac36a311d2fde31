/*
 * Subclasses the androidx FileProvider without changes, giving a distinct class to register as a
 * content provider.
 */
package com.cylafen.chestphotoeditor

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
