/*
 * Animator listener that makes the menu card and its overlay VISIBLE only when the animation it is
 * attached to ends; until then both views keep whatever visibility they had.
 */
package com.brarevik.mod.cveditor.ui.activities.chats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowViewsListener extends AnimatorListenerAdapter {
    final View awesomeCard;
    final View overlay;

    ShowViewsListener(View awesomeCard, View overlay) {
        this.awesomeCard = awesomeCard;
        this.overlay = overlay;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.awesomeCard.setVisibility(View.VISIBLE);
        this.overlay.setVisibility(View.VISIBLE);
    }
}
