/*
 * Stand-in for the TuSDK camera/editor (org.lasque.tusdk), which cannot be had here.
 * Camera settings; the stand-in keeps them, its capture does not depend on them.
 */
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {

    boolean saveToAlbum;
    boolean enableFilters;
    boolean showFilterDefault;
    boolean enableFilterConfig;
    boolean saveLastFilter;
    boolean autoSelectGroupDefaultFilter;
    boolean enableFiltersHistory;
    boolean enableOnlineFilter;
    boolean displayFiltersSubtitles;
    boolean autoReleaseAfterCaptured;
    boolean enableLongTouchCapture;

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public void setEnableFilters(boolean enableFilters) {
        this.enableFilters = enableFilters;
    }

    public void setShowFilterDefault(boolean showFilterDefault) {
        this.showFilterDefault = showFilterDefault;
    }

    public void setEnableFilterConfig(boolean enableFilterConfig) {
        this.enableFilterConfig = enableFilterConfig;
    }

    public void setSaveLastFilter(boolean saveLastFilter) {
        this.saveLastFilter = saveLastFilter;
    }

    public void setAutoSelectGroupDefaultFilter(boolean autoSelectGroupDefaultFilter) {
        this.autoSelectGroupDefaultFilter = autoSelectGroupDefaultFilter;
    }

    public void setEnableFiltersHistory(boolean enableFiltersHistory) {
        this.enableFiltersHistory = enableFiltersHistory;
    }

    public void setEnableOnlineFilter(boolean enableOnlineFilter) {
        this.enableOnlineFilter = enableOnlineFilter;
    }

    public void setDisplayFiltersSubtitles(boolean displayFiltersSubtitles) {
        this.displayFiltersSubtitles = displayFiltersSubtitles;
    }

    public void setAutoReleaseAfterCaptured(boolean autoReleaseAfterCaptured) {
        this.autoReleaseAfterCaptured = autoReleaseAfterCaptured;
    }

    public void setEnableLongTouchCapture(boolean enableLongTouchCapture) {
        this.enableLongTouchCapture = enableLongTouchCapture;
    }

    /**
     * Each call returns a new fragment that carries none of these settings, whereas the real
     * option builds its camera fragment from them.
     */
    public TuCameraFragment fragment() {
        return new TuCameraFragment();
    }
}
