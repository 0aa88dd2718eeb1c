/*
 * Shows a brand campaign's flash-sale goods and lets the user buy now or add each one to the cart.
 * The request ids come from the launching Intent, and data is fetched on every onResume with a
 * progress dialog and on pull-down without one. Each response rebuilds one flat list: an optional
 * banner row first, then the today, nostart and end groups in that order. Buy and cart taps edit
 * the cart through ActivityNavigator and write the returned secNum back into the tapped item
 * before redrawing.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.adapter.SeckillAdapter;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.ProductDetailRouter;
import com.vallania.ordersystem.bean.BrandSeckillApiBean;
import com.vallania.ordersystem.bean.BrandSeckillApiGoodBean;
import com.vallania.ordersystem.bean.UpdateShopCarBean;
import com.vallania.ordersystem.helper.ActivityNavigator;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The header text set here is replaced by the campaign's contentName once data loads.
 */
@Animation
@Header(cText = "品牌馆抢购")
public class BrandSeckillActivity extends HptBaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
    SeckillAdapter.BuyClickListener, SeckillAdapter.CartClickListener {
  @Id(R.id.brand_seckill_list)
  private ListView listView;
  @Id(R.id.brand_seckill_pullview)
  private AbPullToRefreshView pullView;

  private SeckillAdapter adapter;

  /**
   * These ids are read from Intent extras in onCreate and passed unchanged to getBrandSeckill; any
   * missing extra is sent as null.
   */
  private String contentSeqId;
  private String activityId;

  private String contentId;
  private String columnId;
  private String branchColumnId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_brand_seckill);
    title = "品牌馆活动秒杀页面";
    // Load-more is off because each response carries the whole list; only pull-down refresh is
    // offered.
    pullView.setLoadMoreEnable(false);
    pullView.setOnHeaderRefreshListener(this);
    contentSeqId = getIntent().getStringExtra("contentSeqId");
    activityId = getIntent().getStringExtra("id");
    contentId = getIntent().getStringExtra("contentId");
    columnId = getIntent().getStringExtra("columnId");
    branchColumnId = getIntent().getStringExtra("branchColumnId");
    adapter = new SeckillAdapter(this);
    // This activity implements both adapter listener interfaces, so the casts only pick which role
    // it is registered for.
    adapter.setCartClickListener((SeckillAdapter.CartClickListener) this);
    adapter.setBuyClickListener((SeckillAdapter.BuyClickListener) this);
    listView.setAdapter(adapter);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Loading here rather than in onCreate re-fetches the list each time the screen returns to the
    // foreground, including the first time it is shown.
    loadData(true);
  }

  private void loadData(boolean isShowDialog) {
    ApiClient.getInstance().getBrandSeckill(this, contentSeqId, activityId, contentId, columnId,
        branchColumnId, isShowDialog, new HttpServer.HttpResponse() {
          @Override
          public void onSucceed(int requestId, String data) {
            ParseResult p = JsonParser.parse(data, "content");
            // The refresh spinner is stopped before the status check so it also stops when the
            // server reports an error.
            pullView.onHeaderRefreshFinish();
            if (p.status == 0) {
              BrandSeckillApiBean brandSeckillApiBean = JSON.parseObject(p.json, BrandSeckillApiBean.class);
              titleCenterText.setText(brandSeckillApiBean.contentName);
              List<BrandSeckillApiGoodBean> list = new ArrayList<>();
              // The banner becomes a synthetic row with isBanner = 1 and only bannerUrl set,
              // placed at index 0 ahead of all goods.
              if (!TextUtils.isEmpty(brandSeckillApiBean.banner)) {
                BrandSeckillApiGoodBean bean = new BrandSeckillApiGoodBean();
                bean.isBanner = 1;
                bean.bannerUrl = brandSeckillApiBean.banner;
                list.add(bean);
              }
              // Null or empty groups are skipped; for example, a banner with 2 today items, no
              // nostart items and 3 end items gives 6 rows, with the banner first and the end
              // items last.
              if (brandSeckillApiBean.today != null && !brandSeckillApiBean.today.isEmpty())
                list.addAll(brandSeckillApiBean.today);
              if (brandSeckillApiBean.nostart != null && !brandSeckillApiBean.nostart.isEmpty())
                list.addAll(brandSeckillApiBean.nostart);
              if (brandSeckillApiBean.end != null && !brandSeckillApiBean.end.isEmpty())
                list.addAll(brandSeckillApiBean.end);
              adapter.setList(list);
            } else {
              showToast(p.msg);
            }
          }

          @Override
          public void onFailed(int requestId, String msg) {
            pullView.onHeaderRefreshFinish();
            showToast(msg);
          }
        });

  }

  @Override
  public void onHeaderRefresh(AbPullToRefreshView view) {
    loadData(false);
  }

  @Override
  public void onBuyNow(BrandSeckillApiGoodBean good) {
    // This differs from onAddToCart only in the first int argument, 1 here and 2 there. The
    // callback stores the returned secNum on the same item object the adapter holds, then redraws.
    ActivityNavigator.editCart(this, 1, 1, good.Bargin, good.productId, -1, new ActivityNavigator.EditCartCallback() {
      @Override public void onCartEdited(UpdateShopCarBean.UpdateShopCarContent content) {
        good.seckBuyNum = content.secNum;
        adapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public void onAddToCart(BrandSeckillApiGoodBean good) {
    ActivityNavigator.editCart(this, 2, 1, good.Bargin, good.productId, -1, new ActivityNavigator.EditCartCallback() {
      @Override public void onCartEdited(UpdateShopCarBean.UpdateShopCarContent content) {
        good.seckBuyNum = content.secNum;
        adapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public void onProductClick(BrandSeckillApiGoodBean item) {
    // The page title set in onCreate is passed as the fourth argument, and an empty string as the
    // fifth.
    ProductDetailRouter.openProductDetail(this, item.productId, item.Bargin, title, "");
  }
}
