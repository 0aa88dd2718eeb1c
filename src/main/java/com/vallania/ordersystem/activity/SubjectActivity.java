/*
 * Shows a grid of goods for one subject, fetched by the "id" extra, with pull-down refresh and
 * footer load-more both going through loadSubject and the shared pageNo counter. onHeaderRefresh
 * resets pageNo to 1, and onFooterLoad increments it before the request. A failed or
 * non-zero-status response steps the counter back, so the same page is asked for again. Each
 * successful non-empty load sets the title and sends a subject tracking event; only the first adds
 * the optional advert banner and attaches the adapter. Taps on goods come back through the adapter
 * listener and are routed by the good's bargin value, while the floating cart helper keeps the
 * cart count in view.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.SubjectGoodAdapter;
import com.vallania.ordersystem.app.CartHelper;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.GoodNewListBean;
import com.vallania.ordersystem.bean.SensorParamsBean;
import com.vallania.ordersystem.bean.SubjectContent;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.vallania.ordersystem.util.NavigationBuilder;
import com.vallania.ordersystem.util.FloatShopCarHelper;
import com.vallania.ordersystem.helper.CartParamsBuilder;
import com.vallania.ordersystem.cart.CartUpdater;
import com.vallania.ordersystem.view.HeaderGridView;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

@Animation
@Header(cText = "专题页")
public class SubjectActivity extends HptBaseActivity implements AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener, SubjectGoodAdapter.OnGoodActionListener {
    public static final String TAG = "SubjectActivity";
    public static final String contentSeqIdExtra = "contentSeqId";
    public static final String contentIdExtra = "contentId";
    /**
     * Key of the string extra read in onCreate as the subject id that every loadSubject call
     * sends.
     */
    public final static String idExtra = "id";
    public static final String columnIdExtra = "columnId";
    public static final String branchColumnIdExtra = "branchColumnId";
    @Deprecated
    public final static String markExtra = "mark";
    public final static String typeExtra = "type";




    @Id(R.id.subject_good_list)
    private HeaderGridView goodGrid;
    @Id(R.id.subject_good_pullview)
    AbPullToRefreshView pullView;
    /**
     * Created in onCreate but attached to goodGrid only after the first non-empty response, so a
     * null grid adapter also marks that no page has been shown yet.
     */
    SubjectGoodAdapter goodAdapter;

    @Id(R.id.empty_view)
    private View emptyView;
    /**
     * Created in onCreate after the first request is started; its count is refreshed on every
     * resume and after each cart update made from this screen.
     */
    private FloatShopCarHelper cartPresenter;


    private String subjectId;
    /**
     * 1-based page number shared by loadSubject, both pull listeners and the response callbacks.
     * Example: at page 3 a footer load makes it 4, and if that request fails it goes back to 3.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        goodAdapter = new SubjectGoodAdapter(this);
        // Hands the adapter the starting page, 1 here, the same number later passed to setList
        // with the first page's data.
        goodAdapter.setPageStart(pageNo);
        pullView.setLoadMoreEnable(true);
        pullView.setPullRefreshEnable(true);
        goodAdapter.setOnGoodActionListener(this);
        pullView.setOnFooterLoadListener(this);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setVisibility(View.VISIBLE);

        // May be null if the extra is absent; it is passed as is to every request.
        subjectId = getIntent().getStringExtra(idExtra);
        loadSubject(subjectId);
        cartPresenter = new FloatShopCarHelper(this);
        cartPresenter.attach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the cart count each time the screen returns to the foreground, for example after
        // goods were added on a detail page opened from here.
        cartPresenter.refreshCount();
    }

    /**
     * Hides the whole pull view, so neither refresh nor load-more can be triggered afterwards;
     * nothing in this class shows it again.
     */
    private void showEmptyView() {
        pullView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests page pageNo for the given id; callers always pass subjectId. The response callbacks
     * are the only place the grid, title and pageNo rollback are handled.
     */
    public void loadSubject(String contentSeqId) {
        ApiClient.getInstance().getSubjectGoods(this, contentSeqId, pageNo, new HttpServer.HttpResponse() {

            @Override
            public void onSucceed(int what, String json) {
                // Both spinners are stopped because the callback cannot tell whether a header
                // refresh or a footer load started this request.
                pullView.onFooterLoadFinish();
                pullView.onHeaderRefreshFinish();
                ParseResult result = JsonParser.parse(json, "content");
                // A non-zero status only shows the message; the list is left as it is and a
                // footer page is stepped back so it is requested again.
                if (result.status != 0)
                {
                    if (pageNo > 1) pageNo--;
                    showToast(result.msg);
                }
                else
                {
                    final SubjectContent data = JSON.parseObject(result.json, SubjectContent.class);
                    // The emptiness check below reads the adapter's whole list after setList, not
                    // only this page's data.list.
                    goodAdapter.setList(pageNo, data.list);
                    if (goodAdapter.getList().size() == 0) {
                        showEmptyView();
                    } else {
                        if (!TextUtils.isEmpty(data.contentName)){
                            titleCenterText.setText(data.contentName);
                        }
                        // Sent on every successful non-empty load, including refreshes and later
                        // pages; the "enter" extra is passed through unchanged.
                        SensorParamsBean builder = new SensorParamsBean();
                        builder.subjectEvent_title = data.contentName;
                        builder.subjectEvent_enter = getIntent().getStringExtra("enter");
                        Sensor.subject(SubjectActivity.this, builder);

                        // The advert banner is added as grid header only once, before the adapter is set
                        if(!TextUtils.isEmpty(data.advert.image_url)){
                            // Checked before setAdapter runs below, so later refreshes never add a
                            // second banner, even if the advert changes.
                            if(goodGrid.getAdapter() == null){
                                ImageView imageView = new ImageView(SubjectActivity.this);
                                // Full width, height from the px300 dimension, with a 20 px right
                                // padding.
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.px300));
                                imageView.setLayoutParams(layoutParams);
                                imageView.setPadding(0, 0, 20, 0);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                ImageLoader.loadImage(imageView, data.advert.image_url);
                                goodGrid.addHeaderView(imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // actiontype becomes the navigation type, and paraminfo is
                                        // given both as relate id and as URL, so NavigationBuilder
                                        // uses whichever its type needs.
                                        Intent intent = new NavigationBuilder(SubjectActivity.this)
                                                .setType(Integer.parseInt(data.advert.actiontype))
                                                .setRelateId(data.advert.paraminfo).setUrl(data.advert.paraminfo)
                                                .buildIntent();
                                        goIntent(intent);
                                    }
                                });
                            }
                        }
                        if (goodGrid.getAdapter() == null) {
                            goodGrid.setAdapter(goodAdapter);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, String error) {
                pullView.onFooterLoadFinish();
                pullView.onHeaderRefreshFinish();
                // Same rollback as the non-zero status branch: a failed footer page is requested
                // again on the next load-more, and page 1 never drops below 1.
                if (pageNo > 1) pageNo--;
                showToast(error);
            }
        });
    }
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Incremented before the request because loadSubject reads pageNo; a failure undoes it.
        pageNo++;
        loadSubject(subjectId);
    }
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        pageNo = 1;
        loadSubject(subjectId);
    }



    @Override
    public void onAddToCart(GoodNewListBean bean) {
        if(TextUtils.equals(bean.bargin,"1")){
            ProductDetailRouter.openProductDetail(this, bean.id, "", title, "");
        }else{
            if(TextUtils.equals(bean.bargin, "0")){
                CartHelper.addToCart(this, CartParamsBuilder.fromGood(bean), new CartUpdater.CartUpdateListener() {
                    @Override
                    public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent data) {
                        cartPresenter.setCount(ActivityNavigator.getCartCount());
                    }
                });
            }
            if(TextUtils.equals(bean.bargin, "99")){
                CartHelper.addToCart(this, CartParamsBuilder.fromPackageGood(bean),new CartUpdater.CartUpdateListener() {
                    @Override
                    public void onCartUpdated(UpdateShopCarBean.UpdateShopCarContent data) {
                        cartPresenter.setCount(ActivityNavigator.getCartCount());
                    }
                });
            }
        }
    }

    @Override
    public void onGoodClick(GoodNewListBean bean,int position) {
        // Assigned only in the else branch: "0" goods are opened by hmProductId and all others by
        // id, together with their bargin and list position as a string.
        String goodId;
        if (TextUtils.equals(bean.bargin, "1")) {
            ProductDetailRouter.openProductDetail(this, bean.id, "", title, "");
        } else {
            if (TextUtils.equals(bean.bargin, "0")) {
                goodId = bean.hmProductId;
            } else {
                goodId = bean.id;
            }
            ProductDetailRouter.openProductDetailWithTrace(this, goodId, bean.bargin, title, "", "", "", String.valueOf(position));
        }

    }

}
