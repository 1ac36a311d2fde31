/*
 * Data class for an app listing. The secondary constructor stores packageName as playStorePath
 * with a resource icon, leaving the description empty and iconUrl null.
 */
package com.cylafen.chestphotoeditor.models

data class AppIcon(var playStorePath: String, var appName: String = "", var appDesc: String = "", var icon: Int = -1, var iconUrl: String? = null){
    constructor(iconRes: Int, packageName: String, appName: String) : this(playStorePath = packageName, appName= appName, icon =  iconRes)
}
