/*
 * Stand-in for the TuSDK camera/editor (org.lasque.tusdk), which cannot be had here.
 * Editor settings, handed on to the fragment it makes; the stand-in's crop uses the cut size.
 */
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuEditTurnAndCutOption {

    boolean enableFilters;
    boolean enableFiltersHistory;
    boolean enableOnlineFilter;
    boolean displayFiltersSubtitles;
    TuSdkSize cutSize;
    boolean autoRemoveTemp;
    boolean showResultPreview;
    boolean saveToTemp;
    boolean saveToAlbum;
    String saveToAlbumName;

    public void setEnableFilters(boolean enableFilters) {
        this.enableFilters = enableFilters;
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

    public void setCutSize(TuSdkSize cutSize) {
        this.cutSize = cutSize;
    }

    public void setAutoRemoveTemp(boolean autoRemoveTemp) {
        this.autoRemoveTemp = autoRemoveTemp;
    }

    public void setShowResultPreview(boolean showResultPreview) {
        this.showResultPreview = showResultPreview;
    }

    public void setSaveToTemp(boolean saveToTemp) {
        this.saveToTemp = saveToTemp;
    }

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }

    public void setSaveToAlbumName(String saveToAlbumName) {
        this.saveToAlbumName = saveToAlbumName;
    }

    public TuEditTurnAndCutFragment fragment() {
        return new TuEditTurnAndCutFragment(this);
    }
}
