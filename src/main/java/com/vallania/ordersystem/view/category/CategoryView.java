/*
 * Combines a left category list, a right goods list, three sort tabs and a collapsible grid that
 * acts as a drop-down for the tab tapped last. A tab click loads the one shared
 * PopupCategoryAdapter with category, brand or sort tags, highlights that tab and animates the
 * grid between zero and a fixed height; swipes on the goods list also open or close the grid.
 * Selection state lives in selectedIndex (the chosen left category) and selectedPositions (the
 * chosen row in each drop-down), and the tag lists read it when they are rebuilt. Choices go out
 * through OnSelectItemListener. setCategoryComponent must run before the category drop-down is
 * built, and setBrandList must run before selectBrand.
 */
package com.vallania.ordersystem.view.category;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.GoodListAdapter2;
import com.vallania.ordersystem.bean.CateBrandItem;
import com.vallania.ordersystem.bean.GoodContentItem;
import com.vallania.ordersystem.bean.TagBean;
import com.kz.android.annotation.Id;
import com.kz.android.annotation.Inject;
import com.kz.android.util.KLog;

import java.util.ArrayList;
import java.util.List;

public class CategoryView extends LinearLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, LeftCategoryAdapter.OnCategoryChangeListener {

	@Id(R.id.category_left)
	private ListView leftListView;
	@Id(R.id.category_right)
	private ListView rightListView;
	@Id(R.id.category_sort_1)
	public TextView sortFirst;
	@Id(R.id.category_sort_2)
	private TextView sortSecond;
	@Id(R.id.category_sort_3)
	private TextView sortThird;
	@Id(R.id.category_pullview)
	private AbPullToRefreshView pullView;
	@Id(R.id.category_sort_layout)
	private RelativeLayout sortLayout;
	@Id(R.id.slide_view)
	private GridView slideGridView;
	private static final String TAG = "CategoryView";
	private PopupCategoryAdapter popupAdapter;
	private LeftCategoryAdapter leftAdapter;
	private GoodListAdapter2 rightAdapter;
	// selected popup positions: [0] category, [1] brand, [2] sort
	private int[] selectedPositions = new int[3];
	/**
	 * Tab handled by the previous onClick; a second tap on the same tab while the grid is open
	 * collapses it.
	 */
	private View lastSortView;
	/**
	 * Index of the chosen entry in the left list, also used to pick the child of categoryComponent
	 * whose children fill the category drop-down.
	 */
	private int selectedIndex;
	private OnSelectItemListener onSelectItemListener;
	/**
	 * True from an animation's first frame until its value reaches the end; while it is set,
	 * animateSlideView starts no new animation.
	 */
	private boolean animating;
	/**
	 * Root item whose children fill the left list; null until setCategoryComponent is called, so
	 * the category drop-down cannot be built before then.
	 */
	private CategoryItem categoryComponent;
	private List<CateBrandItem> brandList;
	/**
	 * Returned by findCateId when the left list is null or empty; resolveCateId turns it into an
	 * empty string.
	 */
	public static final String INVALID_CATE_ID = "invalid_cate_id";
	private TextView limitTimeView;
	/**
	 * Open height of the grid in pixels, read from a dimension on the first animation; zero means
	 * it has not been read yet.
	 */
	private int maxHeight;

	/**
	 * Sort type values are sent as TagBean ids in the sort drop-down; the row order there (price,
	 * sales, filter, brand) differs from this numbering.
	 */
	public static final int SORT_TYPE_DEFAULT = 0;
	public static final int SORT_TYPE_PRICE = 1;
	public static final int SORT_TYPE_SALES = 2;
	public static final int SORT_TYPE_BRAND = 3;
	public static final int SORT_TYPE_FILTER = 4;

	/**
	 * Receives the user's choices; onItemClick calls it without a null check, so it must be set
	 * before the grid is tapped.
	 */
	public interface OnSelectItemListener{
		void onGoodSelected(GoodContentItem item, int type);
		void onTagSelected(TagBean tag);
		void onCategorySelected(CategoryItem category);
		void onBrandSelected(TagBean tag);
		void onSortSelected(TagBean tag);
	}
	public CategoryView(Context context) {
		super(context);
		initViews();
	}

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews(){
		popupAdapter = new PopupCategoryAdapter(getContext());
		leftAdapter = new LeftCategoryAdapter(getContext());
		rightAdapter = new GoodListAdapter2(getContext());
		rightAdapter.setPageStart(1);
		View rootView = View.inflate(getContext() , R.layout.category_view,null);
		// Inject fills the @Id fields from the inflated layout, so it must run before any of those
		// fields is used below.
		Inject.idForObject(this , rootView,getClass().getDeclaredFields());
		leftListView.setSelection(0);
		leftAdapter.setOnCategoryChangeListener(this);
		leftListView.setAdapter(leftAdapter);
		slideGridView.setOnItemClickListener(this);
		rightListView.setBackgroundColor(0xFFffffff);
		rightListView.setAdapter(rightAdapter);
		addView(rootView);
		// After addView the layout belongs to this view, so findViewById reaches the tabs;
		// limitTimeView has no @Id and is found only here.
		sortFirst = (TextView) findViewById(R.id.category_sort_1);
		sortSecond = (TextView) findViewById(R.id.category_sort_2);
		sortThird = (TextView) findViewById(R.id.category_sort_3);
		limitTimeView = (TextView) findViewById(R.id.category_limit_time);
		sortFirst.setOnClickListener(this);
		sortSecond.setOnClickListener(this);
		sortThird.setOnClickListener(this);
		// Watches touches on the goods list: an upward drag collapses an open grid, and a downward
		// fling while the list shows its first item opens a closed grid.
		final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A positive distanceY means the finger moved up since the last event.
				if(distanceY > 0){
					if(slideGridView.getHeight() > 0) {
						animateSlideView(true);
					}
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A positive velocityY is a downward fling.
				if(velocityY > 0 && slideGridView.getHeight() == 0){
					if(rightListView.getFirstVisiblePosition() == 0){
						animateSlideView(false);
					}
				}
				return false;
			}
		});
		rightListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's callbacks return false, so the list still gets the events and
				// scrolls as usual.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}


	/**
	 * attach the popup adapter to the slide grid
	 */
	public void refreshPopupList(){
		// Rows come from the left category chosen by selectedIndex, so categoryComponent must
		// already be set.
		popupAdapter.setTags(getListForCateList_());
		slideGridView.setAdapter(popupAdapter);
	}
	
	
	/**
	 * attach the popup adapter to the slide grid
	 */
	private void resetPopupList(){
		popupAdapter.setTags(getListForBrandList_());
		slideGridView.setAdapter(popupAdapter);
	}
	
	/**
	 * build sort options and attach the popup adapter
	 */
	private void showSortOptions(){
		// selectedPositions[2] holds a row index, not a sort type: a value of 2 marks the filter
		// row, whose id is "4".
		List<TagBean> sortTypes = new ArrayList<>();
		sortTypes.add(new TagBean(String.valueOf(SORT_TYPE_PRICE),getContext().getString(R.string.t53),false));
		sortTypes.add(new TagBean(String.valueOf(SORT_TYPE_SALES),getContext().getString(R.string.t54),false));
		sortTypes.add(new TagBean(String.valueOf(SORT_TYPE_FILTER),getContext().getString(R.string.t55),false));
		sortTypes.add(new TagBean(String.valueOf(SORT_TYPE_BRAND),getContext().getString(R.string.t56),false));
		for (int i = 0; i < sortTypes.size(); i++) {
			if(selectedPositions[2] == i){
				sortTypes.get(i).isSelect = true;
			}
		}
		popupAdapter.setTags(sortTypes);
		slideGridView.setAdapter(popupAdapter);
	}

	public void animateSlideView(boolean isUp){
		// The height is read only once, on the first call.
		if(maxHeight == 0){
			maxHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.px330);
		}
		KLog.i(TAG,"isUp:"+isUp+",MaxHeight:"+maxHeight+",height:"+slideGridView.getHeight()+",visiable:"+slideGridView.getVisibility());
		// Collapses only an open grid with no animation running, by rewriting the grid's layout
		// height on each frame from maxHeight down to 0 over 500 ms.
		if(isUp && !animating && slideGridView.getHeight() > 0){
			ValueAnimator animator = ValueAnimator.ofInt(maxHeight,0);
			animator.setDuration(500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animating = (int)animation.getAnimatedValue() != 0;
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideGridView.getLayoutParams();
					layoutParams.height = (int)animation.getAnimatedValue();
					slideGridView.setLayoutParams(layoutParams);
					// When the grid is fully closed, the tabs return to their default labels, grey
					// colour and down arrows.
					if((int)animation.getAnimatedValue() == 0){
						resetSortArrows();
					}
				}
			});
			animator.start();
		}
		// Expands only a fully closed grid with no animation running.
		if((!isUp && !animating && slideGridView.getHeight() == 0)){

			ValueAnimator animator = ValueAnimator.ofInt(0,maxHeight);
			animator.setDuration(500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					animating = (int)animation.getAnimatedValue() != maxHeight;
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slideGridView.getLayoutParams();
					layoutParams.height = (int)animation.getAnimatedValue();
					slideGridView.setLayoutParams(layoutParams);
					// On each frame, the tab whose default label equals the first tag's name is
					// highlighted; any other first name leaves the tabs unchanged.
					if(popupAdapter.getTagList() != null && popupAdapter.getTagList().size() > 0){
						if(TextUtils.equals(popupAdapter.getTagList().get(0).name , getResources().getString(R.string.t11))){
							highlightSort(sortFirst,sortSecond,sortThird);
						}else if(TextUtils.equals(popupAdapter.getTagList().get(0).name , getResources().getString(R.string.t12))){
							highlightSort(sortSecond,sortFirst,sortThird);
						}else if(TextUtils.equals(popupAdapter.getTagList().get(0).name , getResources().getString(R.string.t13))){
							highlightSort(sortThird,sortFirst,sortSecond);
						}
					}
				}
			});
			animator.start();
		}
	}

	public LeftCategoryAdapter getLeftAdapter() {
		return leftAdapter;
	}

	public GoodListAdapter2 getRightAdapterNew(){
		return rightAdapter;
	}

	public PopupCategoryAdapter getPopupAdapter() {
		return popupAdapter;
	}

	/**
	 * Returns the id itself when it is found anywhere in the tree, the first top-level id when it
	 * is not, or an empty string when the left list is null or empty. A found or fallback id is
	 * also selected in the left list.
	 */
	public String resolveCateId(String categoryId){
		String tempId = findCateId(getLeftAdapter().getList(), categoryId);
		if(TextUtils.equals(tempId,INVALID_CATE_ID)){
			tempId = "";
		}else {
			selectCategory(tempId, findCateLevel(tempId));
		}
		return tempId;

	}
	/**
	 * selectLevel is parsed as an integer, so a non-numeric value throws NumberFormatException,
	 * and an empty level does nothing. For level 2, selectInList marks the match first, and
	 * nothing more happens unless the matched node has a non-empty brand.
	 */
	public void selectCategory(String selectId , String selectLevel){
		String brandId = "";
		if(!TextUtils.isEmpty(selectLevel)){
			if(Integer.parseInt(selectLevel) == 2){
				brandId = selectInList(getLeftAdapter().getList(), selectId);
			}
			if(Integer.parseInt(selectLevel) != 2 || !TextUtils.isEmpty(brandId)){
				// With level 2, markSelected searches the children and records the drop-down row;
				// otherwise it checks only the top-level entries.
				markSelected(getLeftAdapter().getList(), selectId, Integer.parseInt(selectLevel) == 2);
				getLeftAdapter().notifyDataSetChanged();
				highlightSort(sortFirst, sortSecond, sortThird);
			}

		}
	}

	/**
	 * Depth-first search. The fallback at the end also runs inside each recursive call, so a
	 * subtree without the id returns the first top-level id rather than INVALID_CATE_ID; this is
	 * why the loop stops only when the result equals categoryId. Example: searching for "x" in a
	 * tree without it returns the id of the first top-level item.
	 */
	private String findCateId(List<CategoryItem> categoryItems, String categoryId){
		String resultId = "";
		if(categoryItems != null && !categoryItems.isEmpty()){
			for (CategoryItem categoryItem : categoryItems) {
				if(TextUtils.equals(categoryItem.id, categoryId)){
					resultId = categoryId;
					break;
				}else {
					if(categoryItem.children != null && !categoryItem.children.isEmpty()){
						String temp = findCateId(categoryItem.children,categoryId);
						resultId = !TextUtils.equals(INVALID_CATE_ID, temp) ? temp : resultId;
						if(TextUtils.equals(resultId, categoryId)){
							break;
						}
					}
				}

			}
			// unknown ids fall back to the first top-level category
			if(!TextUtils.equals(resultId, categoryId)){
				resultId = getLeftAdapter().getList().get(0).id;
			}
		}else {
			resultId = INVALID_CATE_ID;
		}

		return resultId;
	}

	public String findCateLevel(String categoryId){

		return findLevelInList(getLeftAdapter().getList(),categoryId);
	}

	/**
	 * Depth-first search that returns the level of the first node whose id matches, or an empty
	 * string when none matches or the list is null.
	 */
	private String findLevelInList(List<CategoryItem> pList , String categoryId){
		String tempLevel = "";
		if(pList != null){
			for (int i = 0; i < pList.size(); i++) {
				if(TextUtils.equals(pList.get(i).id , categoryId)){
					tempLevel = pList.get(i).level;
					break;
				}
				if(pList.get(i).children != null && !pList.get(i).children.isEmpty()){
					tempLevel = findLevelInList(pList.get(i).children,categoryId);
					if(!TextUtils.isEmpty(tempLevel)){
						break;
					}
				}
			}
		}

		return tempLevel;
	}

	/**
	 * 标记匹配项及其上级为选中，并返回其品牌值
	 * @param pList
	 * @param brandId
	 */
	private String selectInList(List<CategoryItem> pList , String brandId){
		// A non-null result means a node with this id and a non-null brand was found. Each level
		// sets selectedIndex as the search unwinds, and the outermost call sets it last, so it
		// ends as the top-level index. Example: a match at child 1 of top-level item 2 leaves
		// selectedIndex at 2.
		String brandStr = null;
		for (int i = 0; i < pList.size(); i++) {
			if(TextUtils.equals(pList.get(i).id , brandId)){
				brandStr = pList.get(i).brand;
				if(brandStr != null){
					pList.get(i).selected = true;
					selectedIndex = i;
					break;
				}
			}
			// A node whose id matches but whose brand is null is passed over, and its children are
			// still searched.
			if(pList.get(i).children != null && !pList.get(i).children.isEmpty()){
				brandStr = selectInList(pList.get(i).children, brandId);
				if(brandStr != null){
					pList.get(i).selected = true;
					selectedIndex = i;
					break;
				}
			}
		}

		return brandStr;
	}


	/**
	 * Without isLevel3, only the entries of the given list are checked; with it, the search also
	 * descends into children.
	 */
	private void markSelected(List<CategoryItem> pList , String categoryId,boolean isLevel3){
		for (int i = 0; i < pList.size(); i++) {
			if(TextUtils.equals(pList.get(i).id , categoryId)){
				pList.get(i).selected = true;
				if(!isLevel3){
					selectedIndex = i;
				}
				if(isLevel3){
					// The drop-down row is the child index plus one, because row 0 stands for the
					// parent category itself. Example: a match at child 0 stores 1.
					selectedPositions[0] = ++i;
				}
				break;
			}else {
				if (isLevel3 && pList.get(i).children != null && !pList.get(i).children.isEmpty()) {
					markSelected(pList.get(i).children, categoryId,true);
				}
			}

		}
	}

	/**
	 * brandList must already be set. Each entry with a matching bid is marked and its name is put
	 * on the second tab; earlier isSelect flags are left as they are.
	 */
	public void selectBrand(String brandId){
		for (CateBrandItem brandItem : brandList) {

			if(TextUtils.equals(brandItem.bid,brandId)){
				brandItem.isSelect = true;
				sortSecond.setText(brandItem.bname);
			}
		}
	}

	public void setCategoryComponent(CategoryItem dynamicItem) {
		this.categoryComponent = dynamicItem;
		// The left list shows the children of the given root item.
		leftAdapter.setList(1 ,categoryComponent.children);
	}

	public void setBrandList(List<CateBrandItem> brandList) {
		this.brandList = brandList;
	}

	public void setLimitTime(CategoryItem item){
		// The label is hidden when there is no item, when its limit time is empty, or when the
		// time contains the string R.string.t59.
		if(item == null){
			limitTimeView.setVisibility(GONE);
		}else if(TextUtils.isEmpty(item.limitTime) || item.limitTime.contains(getContext().getString(R.string.t59))){
			limitTimeView.setVisibility(GONE);
		}else {
			limitTimeView.setText(item.limitTime);
			limitTimeView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * 构建分类列表数据
	 */
	private List<TagBean> getListForCateList_(){
		List<TagBean> itemsInfo = new ArrayList<>();
		// Row 0 stands for the chosen left category itself, with a fixed label, followed by one
		// row per child. So row p above 0 maps to child p minus 1, which onItemClick relies on.
		TagBean tagBean = new TagBean(categoryComponent.getChild(selectedIndex).id, getContext().getString(R.string.t57),false);
		tagBean.level = categoryComponent.getChild(selectedIndex).level;
		itemsInfo.add(tagBean);
		List<CategoryItem> thirdLevel = categoryComponent.getChild(selectedIndex).children;
		if(thirdLevel != null && !thirdLevel.isEmpty()){
			for (int j = 0; j < thirdLevel.size(); j++) {
				TagBean temp = new TagBean(thirdLevel.get(j).id, thirdLevel.get(j).name, false);
				temp.level = thirdLevel.get(j).level;
				itemsInfo.add(temp);
			}
			// The selected row is marked only when the category has children.
			for (int i = 0; i < itemsInfo.size(); i++) {
				if(selectedPositions[0] == i){
					itemsInfo.get(i).isSelect = true;
				}
			}
		}
		return itemsInfo;
	}
	
	
	
	/**
	 * 构建品牌列表
	 */
	private List<TagBean> getListForBrandList_(){
		List<TagBean> brands = new ArrayList<>();
		// Row 0, with id "0", is the all-brands entry, followed by one row per brand in brandList
		// order; the row from selectedPositions[1] is marked only when brandList is non-empty.
		brands.add(new TagBean(String.valueOf(0),"全部品牌",false));
		if(brandList != null && !brandList.isEmpty()){
			for (int i = 0; i < brandList.size(); i++) {
				brands.add(new TagBean(brandList.get(i).bid, brandList.get(i).bname,false));
			}
			for (int i = 0; i < brands.size(); i++) {
				if(selectedPositions[1] == i){
					brands.get(i).isSelect = true;
				}
			}
		}
		return brands;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The drop-down on show is identified by comparing the first tag's name with string
		// resources. A new category choice resets the brand row to 0 and updates the limit-time
		// label, and row 0 hides that label.
		if(parent == slideGridView){
			if(TextUtils.equals(popupAdapter.getTagList().get(0).name , getContext().getString(R.string.t57))){
				selectedPositions[0] = position;
				selectedPositions[1] = 0;
				setLimitTime(selectedPositions[0] == 0 ? null : categoryComponent.getChild(selectedIndex).getChild(selectedPositions[0] - 1));
				onSelectItemListener.onTagSelected(popupAdapter.getTagList().get(position));
			}
			if(TextUtils.equals(popupAdapter.getTagList().get(0).name , getContext().getString(R.string.t58))){
				selectedPositions[1] = position;
				onSelectItemListener.onBrandSelected(popupAdapter.getTagList().get(position));
			}
			if(TextUtils.equals(popupAdapter.getTagList().get(0).name , getContext().getString(R.string.t53))){
				selectedPositions[2] = position;
				onSelectItemListener.onSortSelected(popupAdapter.getTagList().get(position));
			}
			// The tapped row becomes the only selected row in the list on show.
			popupAdapter.clearSelection();
			popupAdapter.getTagList().get(position).isSelect = true;
			popupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLeftCategoryChanged(int position) {
		leftAdapter.resetSelection();
		selectedIndex = position;
		setLimitTime(getLeftAdapter().getList().get(position));
		getLeftAdapter().resetSelection();
		getLeftAdapter().getList().get(position).selected = true;
		if(onSelectItemListener != null) {
			onSelectItemListener.onCategorySelected(getLeftAdapter().getList().get(position));
		}
		refreshPopupList();
		highlightSort(sortFirst,sortSecond,sortThird);
		getLeftAdapter().notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.category_sort_1:
				highlightSort((TextView)v, sortSecond, sortThird);
				refreshPopupList();
				if(lastSortView == sortFirst && slideGridView.getHeight() != 0){
					animateSlideView(true);
					resetSortArrows();
				}
				break;
			case R.id.category_sort_2:
				highlightSort((TextView)v,sortFirst,sortThird);
				resetPopupList();
				if(lastSortView == sortSecond && slideGridView.getHeight() != 0){
					animateSlideView(true);
					resetSortArrows();
				}
				break;
			case R.id.category_sort_3:
				highlightSort((TextView)v,sortFirst,sortSecond);
				showSortOptions();
				if(lastSortView == sortThird && slideGridView.getHeight() != 0){
					animateSlideView(true);
					resetSortArrows();
				}
				break;
		}
		// Opens the grid only when it is fully closed; tapping a different tab while it is open
		// only swaps its contents.
		if(slideGridView.getHeight() == 0){
			animateSlideView(false);
		}
		// Kept so that the next tap can tell whether it repeats the same tab.
		lastSortView = v;
	}


	public AbPullToRefreshView getPullView() {
		return pullView;
	}

	public RelativeLayout getSortLayout() {
		return sortLayout;
	}

	public View getSlideView() {
		return slideGridView;
	}

	public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
		this.onSelectItemListener = onSelectItemListener;
	}

	/**
	 * Unlike resetSortArrows, this also sets the selected rows of all three drop-downs back to 0.
	 */
	public void resetSortViews(){
		sortFirst.setText(getContext().getString(R.string.t11));
		sortSecond.setText(getContext().getString(R.string.t12));
		sortThird.setText(getContext().getString(R.string.t13));
		selectedPositions[0] = 0;
		selectedPositions[1] = 0;
		selectedPositions[2] = 0;
		Drawable drawableDown = getResources().getDrawable(R.drawable.xiangxiajiantou);
		drawableDown.setBounds(0,0,drawableDown.getMinimumWidth(),drawableDown.getMinimumHeight());
		sortFirst.setTextColor(Color.parseColor("#666666"));
		sortFirst.setCompoundDrawables(null,null,drawableDown,null);
		sortSecond.setTextColor(Color.parseColor("#666666"));
		sortSecond.setCompoundDrawables(null,null,drawableDown,null);
		sortThird.setTextColor(Color.parseColor("#666666"));
		sortThird.setCompoundDrawables(null,null,drawableDown,null);
	}

	/**
	 * The chosen tab gets the red colour and an up arrow, the other two get grey and a down arrow,
	 * and null arguments are skipped. Bounds are set because setCompoundDrawables draws with the
	 * drawable's own bounds.
	 */
	private void highlightSort(TextView select , TextView disSelect1 ,TextView disSelect2){
		Drawable drawableUp = getResources().getDrawable(R.drawable.xiangshangjiantou);
		drawableUp.setBounds(0,0,drawableUp.getMinimumWidth(),drawableUp.getMinimumHeight());
		Drawable drawableDown = getResources().getDrawable(R.drawable.xiangxiajiantou);
		drawableDown.setBounds(0,0,drawableDown.getMinimumWidth(),drawableDown.getMinimumHeight());
		if(select != null){
			select.setTextColor(getContext().getResources().getColor(R.color.cFC3030));
			select.setCompoundDrawables(null,null,drawableUp,null);
		}
		if(disSelect1 != null){
			disSelect1.setTextColor(Color.parseColor("#666666"));
			disSelect1.setCompoundDrawables(null,null,drawableDown,null);
		}
		if(disSelect2 != null){
			disSelect2.setTextColor(Color.parseColor("#666666"));
			disSelect2.setCompoundDrawables(null,null,drawableDown,null);
		}
	}

	/**
	 * Returns all three tabs to their default labels, down arrows and grey colour, and leaves the
	 * selected rows unchanged.
	 */
	private void resetSortArrows(){
		Drawable drawable = getResources().getDrawable(R.drawable.xiangxiajiantou);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		sortFirst.setText(getResources().getString(R.string.t11));
		sortSecond.setText(getResources().getString(R.string.t12));
		sortThird.setText(getResources().getString(R.string.t13));
		sortFirst.setCompoundDrawables(null,null,drawable,null);
		sortSecond.setCompoundDrawables(null,null,drawable,null);
		sortThird.setCompoundDrawables(null,null,drawable,null);
		sortFirst.setTextColor(Color.parseColor("#666666"));
		sortSecond.setTextColor(Color.parseColor("#666666"));
		sortThird.setTextColor(Color.parseColor("#666666"));
	}
}
