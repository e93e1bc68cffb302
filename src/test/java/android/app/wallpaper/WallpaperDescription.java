package android.app.wallpaper;

/**
 * Test host only: stands in for the Android 16 class of this name, which SDK 35's android-all
 * lacks although Robolectric 4.18.1's ShadowWallpaperManager names it in a method signature;
 * without it WallpaperManager cannot be loaded under the tests. Nothing creates or reads it.
 */
public final class WallpaperDescription {
}
