package com.brarevik.mod.cveditor.core.link_preview;

/**
 * Told how a link preview ended: status is true when the page gave a title, a description or an
 * image to show.
 */
public interface ViewListener {
    void onSuccess(boolean status);

    void onError(Exception e);
}
