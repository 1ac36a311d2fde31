package com.cylafen.chestphotoeditor.interfaces;

/**
 * Message channel between PhotoEditActivity and its tool fragments: a name and a value.
 */
public interface ObjectParcel {
    void parcel(String key, Object object);
}
