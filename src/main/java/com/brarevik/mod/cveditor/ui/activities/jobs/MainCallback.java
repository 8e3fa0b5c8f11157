package com.brarevik.mod.cveditor.ui.activities.jobs;

/**
 * Lets a page of the main screen tell the screen that it was selected or changed, so the title can
 * follow.
 */
public interface MainCallback {
    void OnMainCallback(boolean isSelected);
}
