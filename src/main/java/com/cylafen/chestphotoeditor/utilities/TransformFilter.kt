/*
 * Declares an empty class TransformFilter with no members or behaviour.
 */
package com.cylafen.chestphotoeditor.utilities

class TransformFilter
