/*
 * Sets a ListView's height to the sum of its rows so that it shows every row at once. Each adapter
 * view is created and measured, then the measured heights, the dividers and the vertical padding
 * are added up and written into the layout params. The method returns false without touching the
 * view when no adapter is set.
 */
package com.selrilia.smartshop.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

 public class ListViewCustom {
     public static boolean setListViewHeightBasedOnItems(ListView listView, int maxList) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

           int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
           int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
               View item = listAdapter.getView(itemPos, null, listView);
               // Width is limited to maxList dp converted to pixels: maxList 300 at density 2
               // gives at most 600 px. Height is UNSPECIFIED, so each row reports its natural
               // height.
               item.measure(View.MeasureSpec.makeMeasureSpec((int) (maxList * listView.getResources().getDisplayMetrics().density), View.MeasureSpec.AT_MOST), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
               totalItemsHeight += item.getMeasuredHeight();
           }

            // Get total height of all item dividers.
           int totalDividersHeight = listView.getDividerHeight() * Math.max(0, numberOfItems - 1);

            // Get padding
           int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            // Set list height.
           ViewGroup.LayoutParams params = listView.getLayoutParams();
           // For example, three rows of 40 px, a 2 px divider and 8 px of padding give 120 + 4 + 8
           // = 132 px.
           params.height = totalItemsHeight + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

            } else {
            // Nothing can be measured without an adapter, so the layout stays as it was.
            return false;
        }

    }
}
