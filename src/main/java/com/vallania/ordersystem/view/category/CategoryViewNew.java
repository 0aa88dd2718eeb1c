/*
 * Builds a category browser: an expandable category list, a goods list, two sort buttons and a
 * grid panel that slides open under them. Taps on categories set the `selected` flags on the
 * adapter's items, close the sort panel and report the chosen item to the column listener. The two
 * sort buttons load either the brand tags or four built-in sort options into one shared grid
 * adapter, then open or close the panel by animating its height. A tag picked in the panel goes to
 * the sort listener, routed by `sortMode`. Panel state lives in `expanded`, `animating` and
 * `slideHeight`, and most lookup methods expect `setCategoryList` to have been called first.
 */
package com.vallania.ordersystem.view.category;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.GoodListAdapter2;
import com.vallania.ordersystem.bean.GoodItem;
import com.vallania.ordersystem.bean.TagBean;
import com.kz.android.annotation.Id;
import com.kz.android.annotation.Inject;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewNew extends LinearLayout implements PopupCategoryAdapter.OnTagSelectListener {

    /**
     * A child item with this id makes dispatchChildClick report its parent group instead of the
     * child.
     */
    public final static String ALL_CATEGORY_ID = "0";

    /**
     * FIRST and SECOND mark which sort button owns the panel. All four values are also used as ids
     * of the built-in sort option tags.
     */
    public final static int SORT_TYPE_FIRST = 1;

    public final static int SORT_TYPE_SECOND = 2;

    public final static int SORT_TYPE_THIRD = 3;

    public final static int SORT_TYPE_FOURTH = 4;

    public final static int SORT_NONE = 0;

    public final static int SORT_ASCENDING = 1;

    public final static int SORT_DESCENDING = 2;

    public final static String ALL_BRAND_TEXT = "全部品牌";

    public final static String ALL_CATEGORY_TEXT = "全部品类";

    /**
     * Sentinel that resolveCategoryId turns into an empty string instead of applying a selection.
     */
    public final static String INVALID_CATE_ID = "invalid_cate_id";

    /**
     * Built on the first tap of the second sort button, then kept so its selection survives
     * reopening. Each category change resets it to the first option.
     */
    private List<TagBean> sortOptions = new ArrayList<>();
    @Id(R.id.category_pullview)
    private AbPullToRefreshView pullView;
    @Id(R.id.good_category)
    private ExpandableListView categoryList;
    @Id(R.id.category_good_list)
    private ListView goodList;
    @Id(R.id.category_sort_layout)
    private View sortLayout;
    @Id(R.id.slide_view)
    private GridView slideView;
    @Id(R.id.category_sort_1)
    private TextView sortFirstView;
    @Id(R.id.category_sort_2)
    private TextView sortSecondView;
    @Id(R.id.category_limit_time)
    private TextView limitTimeView;
    private GoodListAdapter2 goodAdapter;
    private OnColumnClickListener columnListener;
    private OnSortClickListener sortListener;

    /**
     * Records which button last filled the panel; onTagSelected uses it to decide which sort
     * callback to fire.
     */
    private int sortMode;
    private CategoryAdapter categoryAdapter;
    private PopupCategoryAdapter sortAdapter;

    /**
     * Replaced as a whole by setBrandList; shown in the panel when the first sort button is
     * tapped.
     */
    private List<TagBean> brandTags = new ArrayList<>();

    /**
     * Every constructor runs initView, so the injected views and adapters exist once construction
     * ends.
     */
    public CategoryViewNew(Context context) {
        super(context);
        initView();
    }

    public CategoryViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public CategoryViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Order matters: the layout must be inflated before injection, and injection must run before
     * the adapters are attached. The grid height is forced to 0 so the panel starts closed,
     * because toggleSortPanel only opens it when its height is 0.
     */
    private void initView() {
        inflate(getContext(), R.layout.category_view_new, this);
        Inject.idForObject(this, this, getClass().getDeclaredFields());
        categoryAdapter = new CategoryAdapter(getContext());
        categoryList.setAdapter(categoryAdapter);
        goodAdapter = new GoodListAdapter2(getContext());
        goodList.setAdapter(goodAdapter);
        sortAdapter = new PopupCategoryAdapter(getContext());
        sortAdapter.setOnTagSelectListener(this);
        slideView.setAdapter(sortAdapter);
        LayoutParams layoutParams = (LayoutParams) this.slideView.getLayoutParams();
        layoutParams.height = 0;
        this.slideView.setLayoutParams(layoutParams);

        // Returning true consumes the click, so the list's default expand/collapse never runs and
        // expansion is driven only here. Tapping the selected group deselects and collapses it if
        // it has children. A childless group stays selected and is just reported again.
        categoryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                if (categoryAdapter.getGroupItem(groupPosition).selected) {
                    if (categoryAdapter.getChildrenCount(groupPosition) > 0) {
                        categoryAdapter.getGroupItem(groupPosition).selected = false;
                        parent.collapseGroup(groupPosition);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    notifyGroupSelected(groupPosition);
                } else {
                    selectGroup(parent, groupPosition);
                }
                return true;
            }
        });

        categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectChild(groupPosition, childPosition);
                return true;
            }
        });

        // If the panel is open and already showing brands, the tap closes it. Otherwise the brand
        // tags are loaded and the panel opens. If the panel is already open on the other content,
        // toggleSortPanel(false) does nothing, so only the tags are swapped.
        sortFirstView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortMode = CategoryViewNew.SORT_TYPE_FIRST;
                if (expanded && sortAdapter.getSortType() == SORT_TYPE_FIRST) {
                    resetSortArrows();
                    toggleSortPanel(true);
                } else {
                    updateSortArrows(sortFirstView, sortSecondView);
                    sortAdapter.setSortType(sortMode);
                    sortAdapter.setTags(brandTags);
                    toggleSortPanel(false);
                }
            }
        });
        sortSecondView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortMode = SORT_TYPE_SECOND;
                // Options are added in the order FIRST, SECOND, FOURTH, THIRD, so list position
                // and tag id differ for the last two. The first option starts selected.
                if (sortOptions.isEmpty()) {
                    sortOptions.add(new TagBean(String.valueOf(SORT_TYPE_FIRST),
                            getContext().getString(R.string.t53), false));
                    sortOptions.add(new TagBean(String.valueOf(SORT_TYPE_SECOND),
                            getContext().getString(R.string.t54), false));
                    sortOptions.add(new TagBean(String.valueOf(SORT_TYPE_FOURTH),
                            getContext().getString(R.string.t55), false));
                    sortOptions.add(new TagBean(String.valueOf(SORT_TYPE_THIRD),
                            getContext().getString(R.string.t56), false));
                    sortOptions.get(0).isSelect = true;//没选中时，默认第一个选中
                }
                // Same close-or-switch rule as the first button, but keyed on SORT_TYPE_SECOND and
                // the built-in options.
                if (expanded && sortAdapter.getSortType() == SORT_TYPE_SECOND) {
                    resetSortArrows();
                    toggleSortPanel(true);
                } else {
                    updateSortArrows(sortSecondView, sortFirstView);
                    sortAdapter.setSortType(sortMode);
                    sortAdapter.setTags(sortOptions);
                    toggleSortPanel(false);
                }
            }
        });

    }


    /**
     * Clears the other children in the group before marking this one, and sets the sort options
     * back to their first entry. The result comes from dispatchChildClick: true only when the
     * child is the "all" entry and a listener is set.
     */
    private boolean selectChild(int groupPosition, int childPosition) {
        categoryAdapter.resetChildSelection(groupPosition);
        categoryAdapter.getChildItem(groupPosition, childPosition).selected = true;
        if (!sortOptions.isEmpty()) {
            for (TagBean tagBean : sortOptions) {
                tagBean.isSelect = false;
            }
            sortOptions.get(0).isSelect = true;
        }
        categoryAdapter.notifyDataSetChanged();
        return dispatchChildClick(groupPosition, childPosition);
    }

    /**
     * Clears group and child flags, collapses every group, then marks and expands only the tapped
     * one. Collapsing loops over the category list's size, so that list and the group count must
     * match. Sort options go back to their default, and the open panel is closed before the
     * listener hears of the new group.
     */
    private void selectGroup(ExpandableListView parent, int groupPosition) {
        categoryAdapter.resetGroupSelection(groupPosition);
        categoryAdapter.resetChildSelection(groupPosition);
        for (int i = 0; i < categoryAdapter.getCategoryList().size(); i++) {
            parent.collapseGroup(i);
        }
        categoryAdapter.getGroupItem(groupPosition).selected = true;
        if (!sortOptions.isEmpty()) {
            for (TagBean tagBean : sortOptions) {
                tagBean.isSelect = false;
            }
            sortOptions.get(0).isSelect = true;
        }
        //如果此时筛选面板展开，则收缩起来
        if (expanded) {
            this.toggleSortPanel(true);
            resetSortArrows();
        }
        categoryAdapter.notifyDataSetChanged();
        notifyGroupSelected(groupPosition);
        if (expanded) {
            resetSortArrows();
            toggleSortPanel(true);
        }
        parent.expandGroup(groupPosition);
        // Scrolls only after expanding, so the positions match the expanded layout.
        scrollToPosition(categoryList, groupPosition);
    }


    /**
     * 点击更多选中当前item的通知
     *
     * @param parentPosition
     * @param childPosition
     */
    public boolean dispatchChildClick(int parentPosition, int childPosition) {
        // With no listener nothing is reported and the result is false. An "all" child (id "0") is
        // reported as its parent group and returns true; any other child returns false.
        if (columnListener != null) {
            CategoryItem child = categoryAdapter.getChildItem(parentPosition, childPosition);
            if (TextUtils.equals(child.id, ALL_CATEGORY_ID)) {
                columnListener.onGroupSelected(categoryAdapter.getGroupItem(parentPosition));
                return true;
            } else {
                columnListener.onChildSelected(categoryAdapter.getChildItem(parentPosition, childPosition));
            }
        }
        return false;
    }

    ///给定一个 list 的指定位置，使它滑动到可视区域
    public void scrollToPosition(final AbsListView view, final int position) {
        // Returns early when the row is already at the top, or sits lower but the list cannot
        // scroll further down. If the row is off screen, child is null and scrolling always
        // happens.
        View child = getChildViewAt(view, position);
        if (child != null) {
            if (child.getTop() == 0 || (child.getTop() > 0 && !view.canScrollVertically(1))) {
                return;
            }
        }

        // One-shot listener: when the smooth scroll goes idle it removes itself and calls
        // setSelection to pin the row exactly at the top.
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);
                    //使用handler推迟至主线程tree遍历执行结束
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setSelection(position);
                        }
                    });
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
            }
        });

        //使用handler推迟至主线程tree遍历执行结束
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(position, 0);
            }
        });
    }

    public View getChildViewAt(final AdapterView adapterView, final int position) {
        // Turns an adapter position into an on-screen child index, e.g. first visible 5 and
        // position 7 give index 2; positions off screen give null.
        final int index = position - adapterView.getFirstVisiblePosition();
        return index >= 0 && index < adapterView.getChildCount() ? adapterView.getChildAt(index) : null;
    }

    /**
     * 通知监听器当前选中的一级类目
     *
     * @param position
     */
    public void notifyGroupSelected(int position) {
        if (columnListener != null) {
            columnListener.onGroupSelected(categoryAdapter.getGroupItem(position));
        }
    }

    /**
     * 根据品类ID 在品类树中查找品类层级
     *
     * @param cId
     * @return
     */
    public String findCategoryName(String cId) {
        // Returns the level string of the matching item, not a display name, or "" when the id is
        // not in the tree.
        return findNameInTree(getLeftAdapter().getCategoryList(), cId);
    }

    /**
     * 处理品类ID，遍历左侧品类集合，如果没有找到该品类则选择首项
     *
     * @param cid
     * @return
     */
    public String resolveCategoryId(String cid) {
        // findCategoryId falls back to the first top-level id when cid is unknown, so an unknown
        // id still selects the first category.
        String target = findCategoryId(cid);
        if (TextUtils.equals(target, INVALID_CATE_ID)) {
            target = "";
        } else {
            String typeName = findCategoryName(target);
            applyCategory(target, typeName);
        }

        return target;
    }

    /**
     * 根据品类层级选中对应的一级或二级品类
     *
     * @param cateId
     * @param cateName
     */
    public void applyCategory(String cateId, String cateName) {
        // cateName holds a level string from findCategoryName. Levels other than 1 or 2 are
        // ignored, and non-numeric text makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(cateName)) {
            int level = Integer.parseInt(cateName);
            if (level == 1) {
                selectFirstLevel(cateId);
            }
            if (level == 2) {
                selectSecondLevel(cateId);
            }
        }
    }

    /**
     * Clears all selections first, so when no group matches nothing stays selected. The loop stops
     * once selectGroup has handled the first match.
     */
    public void selectFirstLevel(String cid) {
        if (categoryAdapter != null && categoryAdapter.getGroupCount() != 0) {
            categoryAdapter.resetSelection();
            boolean findTarget = false;
            for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
                CategoryItem item = categoryAdapter.getGroupItem(i);
                if (findTarget) {
                    break;
                }
                //查找推荐一级品类
                if (TextUtils.equals(cid, item.id)) {
                    findTarget = true;
                    selectGroup(categoryList, i);
                    continue;
                }

            }
        }
    }

    /**
     * For each child whose id matches, its parent group is selected through parentId and then the
     * child itself. selectFirstLevel clears selections again before selecting the group, so the
     * child must be selected afterwards.
     */
    public void selectSecondLevel(String cid) {
        if (categoryAdapter != null && categoryAdapter.getGroupCount() != 0) {
            categoryAdapter.resetSelection();

            for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
                for (int j = 0; j < categoryAdapter.getChildrenCount(i); j++) {
                    CategoryItem item = categoryAdapter.getChildItem(i, j);
                    if (TextUtils.equals(cid, item.id)) {
                        selectFirstLevel(item.parentId);
                        selectChild(i, j);
                    }
                }
            }
        }
    }


    /**
     * Depth-first search: returns the level of the first item whose id matches, recursing only
     * into non-empty child lists. E.g. a child two levels down is found after its ancestors'
     * earlier siblings are checked. Returns "" when nothing matches.
     */
    private String findNameInTree(List<CategoryItem> root, String rootCategoryId) {
        String target = "";
        if (root != null) {
            for (int i = 0; i < root.size(); i++) {
                if (TextUtils.equals(root.get(i).id, rootCategoryId)) {
                    return root.get(i).level;
                } else if (root.get(i).children != null && !root.get(i).children.isEmpty()) {
                    target = findNameInTree(root.get(i).children, rootCategoryId);
                    if (!TextUtils.isEmpty(target)) {
                        return target;
                    }
                }

            }
        }
        return target;
    }


    /**
     * Checks each group, then that group's children, in adapter order. With no match it returns
     * the first top-level id, so an empty category list makes get(0) throw.
     */
    private String findCategoryId(String cid) {
        for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
            CategoryItem item = categoryAdapter.getGroupItem(i);
            if (TextUtils.equals(item.id, cid)) {
                return item.id;
            }
            for (int j = 0; j < categoryAdapter.getChildrenCount(i); j++) {
                CategoryItem childItem = categoryAdapter.getChildItem(i, j);
                if (TextUtils.equals(childItem.id, cid)) {
                    return childItem.id;
                }
            }
        }
        return getLeftAdapter().getCategoryList().get(0).id;
    }


    /**
     * The active button turns red with an up arrow and the other turns grey with a down arrow.
     * setBounds is needed because setCompoundDrawables draws with each drawable's existing bounds.
     */
    private void updateSortArrows(TextView showView, TextView hideView) {
        Drawable upArrow = getResources().getDrawable(R.drawable.xiangshangjiantou);
        upArrow.setBounds(0, 0, upArrow.getMinimumWidth(), upArrow.getMinimumHeight());
        Drawable downArrow = getResources().getDrawable(R.drawable.xiangxiajiantou);
        downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
        if (showView != null) {
            showView.setTextColor(getContext().getResources().getColor(R.color.cFC3030));
            showView.setCompoundDrawables(null, null, upArrow, null);
        }
        if (hideView != null) {
            hideView.setTextColor(Color.parseColor("#666666"));
            hideView.setCompoundDrawables(null, null, downArrow, null);
        }
    }

    //重置筛选按钮的文字、箭头和颜色
    private void resetSortArrows() {
        Drawable downArrow = getResources().getDrawable(R.drawable.xiangxiajiantou);
        downArrow.setBounds(0, 0, downArrow.getMinimumWidth(), downArrow.getMinimumHeight());
        sortFirstView.setText(getResources().getString(R.string.t12));
        sortSecondView.setText(getResources().getString(R.string.t13));
        sortFirstView.setCompoundDrawables(null, null, downArrow, null);
        sortSecondView.setCompoundDrawables(null, null, downArrow, null);
        sortFirstView.setTextColor(Color.parseColor("#666666"));
        sortSecondView.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Only the root's children go to the adapter; the root item itself is not shown.
     */
    public void setCategoryList(CategoryItem category) {
        categoryAdapter.setCategoryList(category.children);
        categoryAdapter.notifyDataSetChanged();
    }

    public void setOnColumnClickListener(OnColumnClickListener l) {
        columnListener = l;
    }

    public void setOnSortClickListener(OnSortClickListener l) {
        sortListener = l;
    }

    public AbPullToRefreshView getPullView() {
        return this.pullView;
    }

    public void setGoodListStartPage(int index) {
        goodAdapter.setPageStart(index);
    }

    public CategoryAdapter getLeftAdapter() {
        return categoryAdapter;
    }

    public View getSortLayout() {
        return sortLayout;
    }

    public void setGoodPageList(int page, List<GoodItem> data) {
        goodAdapter.setList(page, data);
    }

    public void clearGoodList() {
        goodAdapter.clear();

    }

    public void refreshGoodList() {
        goodAdapter.notifyDataSetChanged();
    }

    public List<GoodItem> getGoodList() {
        return goodAdapter.getList();
    }

    /**
     * When the panel is open, it switches to brand content and highlights the first button, even
     * if the built-in options were showing.
     */
    public void setBrandList(List<TagBean> data) {
        brandTags = data;
        if (CategoryViewNew.this.expanded) {
            sortMode = SORT_TYPE_FIRST;
            sortAdapter.setSortType(sortMode);
            sortAdapter.setTags(data);
            updateSortArrows(sortFirstView, sortSecondView);
        }

    }

    /**
     * Hidden for a null category, an empty limit text, or text containing the R.string.t59 string;
     * otherwise the text is shown.
     */
    public void setLimitTime(CategoryItem category) {
        if (category == null) {
            limitTimeView.setVisibility(GONE);
            return;
        }
        if (!TextUtils.isEmpty(category.limitTime) && !(category.limitTime.contains(getContext().getString(R.string.t59)))) {
            limitTimeView.setText(category.limitTime);
            limitTimeView.setVisibility(VISIBLE);
        } else {
            limitTimeView.setVisibility(GONE);
        }
    }

    /**
     * Read from the px330 dimension on the first toggle; it is the fully open panel height.
     */
    private int slideHeight;
    /**
     * True while a panel animation has not yet reached its end value; both open and close are
     * refused meanwhile.
     */
    private boolean animating;
    private boolean expanded;

    /**
     * flag true closes the panel and false opens it. Each only acts when no animation runs and the
     * grid height is at the opposite end (above 0 to close, exactly 0 to open). expanded changes
     * when the 300 ms animation starts, not when it ends.
     */
    public void toggleSortPanel(boolean flag) {
        if (slideHeight == 0) {
            slideHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.px330);
        }
        if (flag && !this.animating && this.slideView.getHeight() > 0) {
            expanded = false;
            ValueAnimator animator = ValueAnimator.ofInt(this.slideHeight, 0);
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Cleared on the frame whose value reaches 0, which ends the close animation.
                    animating = (Integer) animation.getAnimatedValue() != 0;
                    LayoutParams layoutParams = (LayoutParams) slideView.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    slideView.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        }
        if (!(flag || this.animating || this.slideView.getHeight() != 0)) {
            expanded = true;
            ValueAnimator animator = ValueAnimator.ofInt(0, this.slideHeight);
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Cleared on the frame that reaches slideHeight, which ends the open
                    // animation.
                    animating = (Integer) animation.getAnimatedValue() != slideHeight;
                    LayoutParams layoutParams = (LayoutParams) slideView.getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    slideView.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        }
    }

    @Override
    public void onTagSelected(TagBean tag) {
        sortAdapter.clearSelection();
        tag.isSelect = true;
        dispatchSortClick(sortMode, tag);
        sortAdapter.notifyDataSetChanged();
    }


    /**
     * Only SORT_TYPE_FIRST and SORT_TYPE_SECOND are routed; any other type, or a null listener, is
     * ignored.
     */
    public void dispatchSortClick(int sortType, TagBean tag) {
        if (sortListener != null) {
            if (sortType == SORT_TYPE_FIRST) {
                sortListener.onFirstSortSelected(tag);
            }
            if (sortType == SORT_TYPE_SECOND) {
                sortListener.onSecondSortSelected(tag);
            }
        }
    }


    /**
     * Receives the chosen group or child category; an "all" child is reported as its group.
     */
    public interface OnColumnClickListener {

        void onGroupSelected(CategoryItem item);

        void onChildSelected(CategoryItem item);
    }

    /**
     * onFirstSortSelected gets brand tags and onSecondSortSelected gets the built-in sort options.
     */
    public interface OnSortClickListener {

        void onFirstSortSelected(TagBean item);

        void onSecondSortSelected(TagBean item);

    }
}
