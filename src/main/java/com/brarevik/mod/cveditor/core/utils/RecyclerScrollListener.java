package com.brarevik.mod.cveditor.core.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports, while a list scrolls, the row now leading it: the last visible row when scrolling up
 * the content (towards its end), the first visible row when scrolling back down.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public RecyclerScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            int last = layoutManager.findLastCompletelyVisibleItemPosition();
            if (last == RecyclerView.NO_POSITION) last = layoutManager.findLastVisibleItemPosition();
            if (last != RecyclerView.NO_POSITION) onScrollingUpLastVisiblePosition(last);
        } else if (dy < 0) {
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (first == RecyclerView.NO_POSITION) first = layoutManager.findFirstVisibleItemPosition();
            if (first != RecyclerView.NO_POSITION) onScrollingDownFirstVisiblePosition(first);
        }
    }

    public abstract void onScrollingUpLastVisiblePosition(int visiblePosition);

    public abstract void onScrollingDownFirstVisiblePosition(int visiblePosition);
}
