/*
 * Callback that hands over the entered search text, which may be null.
 */
package com.app.velvifen.utils

interface SearchListener {
    fun onClick(searchText: String?)
}
