// Stand-in for android.app.wallpaper.WallpaperDescription (API 36), test class path only: Robolectric
// 4.18.1's ShadowWallpaperManager names it in two method signatures, and android-all 15 lacks it, so
// WallpaperManager fails to initialise under SDK 35 without it (NoClassDefFoundError).
package android.app.wallpaper;

/**
 * Has no fields or methods; only its presence on the class path matters, and nothing here creates
 * or reads it.
 */
public final class WallpaperDescription {
}
