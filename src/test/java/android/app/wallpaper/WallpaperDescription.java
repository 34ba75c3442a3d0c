package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class; without it WallpaperManager
 * does not load on SDK 35.
 */
public class WallpaperDescription {
}
