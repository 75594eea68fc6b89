/*
 * Holds one image's id, links, file extension and download flags, with isFree kept as a string.
 */
package com.app.velvifen.models

data class downloadImageModel(val id: String, var thumb:String?, var url:String?, var download:Boolean, var extenstion:String?, var alreadyDownloaded:Boolean, val isFree:String)
