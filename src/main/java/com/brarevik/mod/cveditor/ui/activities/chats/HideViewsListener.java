/*
 * Animator listener used by ChatUtility.hideMenu: when the closing reveal ends it sets both the
 * menu card and its overlay to GONE, so they stay visible during the animation and then stop
 * taking layout space.
 */
package com.brarevik.mod.cveditor.ui.activities.chats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewsListener extends AnimatorListenerAdapter {
    final View awesomeCard;
    final View overlay;

    HideViewsListener(View awesomeCard, View overlay) {
        this.awesomeCard = awesomeCard;
        this.overlay = overlay;
    }

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.awesomeCard.setVisibility(View.INVISIBLE);
        this.awesomeCard.setVisibility(View.GONE);
        this.overlay.setVisibility(View.INVISIBLE);
        this.overlay.setVisibility(View.GONE);
    }
}
