package com.bravadex.android.sharedcomponents.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the campaign sections apart: every section but the last gets a gap below it.
 */
public class CampaignSectionItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACING_DP = 16;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = Math.round(SPACING_DP * view.getResources().getDisplayMetrics().density);
        }
    }
}
