/*
 * Declares an empty class with no members, state or behavior.
 */
package velvifen.example.wallpaper.utils

class ViewUtils
