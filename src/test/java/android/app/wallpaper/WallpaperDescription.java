/*
 * Test-classpath placeholder: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
 * which android-all 15 lacks, so WallpaperManager.getInstance fails on sdk 35 without it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
    /**
     * With the only constructor private, no instance is ever made; only the class's presence
     * matters.
     */
    private WallpaperDescription() {}
}
