/*
 * Shows the campaign modules for the brand flag passed in the launching Intent and routes taps on
 * them to other screens. onCreate builds the renderer and click handler before calling
 * loadCampaign, because the response callback uses both. On success the "content" part of the
 * reply is parsed into a HomeBean and its modules are rendered into the container; a nonzero
 * status shows the server message as a toast.
 */
package com.vallania.ordersystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.GoodNewListBean;
import com.vallania.ordersystem.bean.HomeBean;
import com.vallania.ordersystem.bean.HomeModuleContent;
import com.vallania.ordersystem.helper.HomeContentHelper;
import com.vallania.ordersystem.util.NavigationBuilder;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

/** 品牌会馆 会览 列表页面 */
@Animation
@Header(cText = "会馆列表")
public class BrandCampaignActivity extends HptBaseActivity {
  /**
   * Intent extra key that callers use for the brand flag; if the extra is absent, brandFlag is
   * null and is still sent with the request.
   */
  public static final String BRAND_FLAG = "brand_flag";
  private String brandFlag;
  @Id(R.id.brand_campaign_container)
  private ViewGroup container;

  private HomeContentHelper renderer;
  private ModuleClickHandler clickListener;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    title = "会馆列表";
    setContentView(R.layout.activity_brand_campaign);

    renderer = new HomeContentHelper();
    clickListener = new ModuleClickHandler();

    brandFlag = getIntent().getStringExtra(BRAND_FLAG);
    loadCampaign();
  }

  private void loadCampaign() {
    ApiClient.getInstance().getBrandCampaign(this, brandFlag, new HttpServer.HttpResponse() {
      @Override public void onSucceed(int requestId, String json) {
        ParseResult p = JsonParser.parse(json, "content");
        if (p.status == 0) {
          HomeBean home = JSON.parseObject(p.json, HomeBean.class);
          // Clearing first means a second successful response replaces the module views instead of
          // appending to them.
          if (container.getChildCount() > 0) {
            container.removeAllViews();
          }
          renderer.renderModules(container, home.module, clickListener);
        } else {
          showToast(p.msg);
        }
      }
      // Network failures are ignored: no toast is shown and the container keeps whatever it
      // already shows.
      @Override public void onFailed(int requestId, String msg) {}
    });
  }

  private class ModuleClickHandler implements HomeContentHelper.ModuleClickCallback {
    @Override
    public void onModuleClick(HomeModuleContent content, GoodNewListBean item) {
      // The tapped module's relateId, contentMode and contentModeValue decide the target screen;
      // the tapped item argument is not used.
      Intent intent = new NavigationBuilder(BrandCampaignActivity.this).setRelateId(content.relateId)
          .setType(content.contentMode).setUrl(content.contentModeValue).buildIntent();
      // An intent with no component means the builder found no screen for this content mode, so
      // nothing is started.
      if (intent.getComponent() != null) {
        goIntent(intent);
      }
    }
  }
}
