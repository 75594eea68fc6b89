/*
 * Holds one background image entry: its image strings, download flag and tag.
 */
package com.app.velvifen.viewModels

data class BGImageModel(
    val lockedImage: String?,
    var decrytedImage: String?,
    var downloaded:Boolean,
    val tag: String?
)
