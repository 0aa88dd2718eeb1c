/*
 * Builds a side panel, 300 dp wide and full height, that slides in from the right and lists helper
 * groups. ItemViewFactory renders each group as a flow of items. refreshGroups copies the given
 * groups and appends a search history group made from up to six saved searches. It then rebuilds
 * one view per group in the container. show opens the panel and, after the first layout, strips
 * the bottom margin from the last row of each group.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.bean.HomeHelperBean;
import com.vallania.ordersystem.bean.HomeHelperItemBean;
import com.vallania.ordersystem.bean.SearchBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.ItemViewFactory;
import com.vallania.ordersystem.util.SearchHistory;
import com.vallania.ordersystem.view.FlowLayout;
import com.kz.android.annotation.Id;

import java.util.ArrayList;
import java.util.List;

public class HomeUtilsPopup extends BasePopupWindow {

    @Id(R.id.homeUtilsContainer)
    private LinearLayout utilsContainer;

    /**
     * The groups currently shown; the list is rebuilt from scratch on every refreshGroups call.
     */
    private List<HomeHelperBean> groupList = new ArrayList<>();

    public HomeUtilsPopup(Activity activity) {
        super(activity);
        setWidth(DensityUtils.dp2px(activity, 300.0F));
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // With clipping off, the full-height panel may extend beyond the screen edges.
        setClippingEnabled(false);
        setRightAnimation();
    }

    @Override
    public void show() {
        super.rightShow();
        getContentView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Drop the bottom margin of the last row in every group, once after the first layout
                for (int i = 0; i < utilsContainer.getChildCount(); i++) {
                    // Each group view holds a FlowLayout under this id. getAllItems returns its
                    // rows, and only the last row is changed.
                    FlowLayout layout = utilsContainer.getChildAt(i).findViewById(R.id.homeUtilsContainer);
                    List<View> list = layout.getAllItems().get(layout.getAllItems().size() - 1);
                    for (View view : list) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        mlp.bottomMargin = 0;
                        view.setLayoutParams(mlp);
                    }
                }
                // Removing the listener limits this to a single pass, so later layouts, including
                // those triggered by the margin changes, are not reprocessed.
                getContentView().removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public int setView() {
        return R.layout.popup_home_utils;
    }

    public void refreshGroups(List<HomeHelperBean> groups) {
        // Null is treated as an empty list, so only the history group, if any, is shown.
        if (groups == null) groups = new ArrayList<>();

        groupList.clear();
        groupList.addAll(groups);

        List<SearchBean> searchHistoryList = SearchHistory.getHistoryList(activity, 0);
        int len = 0;
        List<HomeHelperItemBean> historyItems = new ArrayList<>();
        for (SearchBean sb : searchHistoryList) {
            len++;
            // Every entry is counted but only the first six are kept: with 10 saved searches,
            // entries 1 to 6 become items and entries 7 to 10 are skipped.
            if (len > 6) continue;

            HomeHelperItemBean hhib = new HomeHelperItemBean();
            hhib.name = sb.content;
            // History items carry isHistory = 1, which sets them apart from the items in the
            // passed groups.
            hhib.isHistory = 1;

            historyItems.add(hhib);
        }

        // The history group goes last and only when at least one search exists, so no empty group
        // is built.
        if (!historyItems.isEmpty()) {
            HomeHelperBean hhb = new HomeHelperBean();
            hhb.groupName = "历史搜索";
            hhb.items = historyItems;

            groupList.add(hhb);
        }

        // Old views are removed before rebuilding so repeated calls don't stack groups. The popup
        // itself is passed to the factory along with each group.
        utilsContainer.removeAllViews();
        for (HomeHelperBean hhb : groupList) {
            View view = ItemViewFactory.getInstance().createHomeUtilsView(activity, hhb.groupName, hhb.items, this);
            utilsContainer.addView(view);
        }
    }

    /**
     * Nothing is wired here; all content is built in refreshGroups.
     */
    @Override
    public void exec() {
    }
}
