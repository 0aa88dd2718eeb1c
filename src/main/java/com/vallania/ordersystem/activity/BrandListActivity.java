/*
 * Shows the brands of the category given in the "cateId" extra, grouped under headings, and
 * returns the tapped brand's id and name to the caller with RESULT_OK. loadBrands requests the
 * list when the screen is created, clears the container and builds one group view per map entry
 * through createBrandGroup. Each brand item's click goes through BrandSelectListener back to
 * loadBrands, which sets the result and finishes the activity.
 */
package com.vallania.ordersystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.bean.BrandContentBean;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.view.FlowLayout;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

import java.util.List;
import java.util.Map;

/**
 * @Title: BrandListActivity
 * @Description: 品牌列表
 */

@Animation
@Header(cText = "品牌分类")
public class BrandListActivity extends HptBaseActivity {

    @Id(R.id.brandContainer)
    private LinearLayout brandContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);

        loadBrands();

    }

    private void loadBrands() {

        // A missing extra gives null, which is passed to the request unchanged.
        String cateId = getIntent().getStringExtra("cateId");

        ApiClient.getInstance().getBrandList((Activity) this, cateId, (HttpServer.HttpResponse) new AuthFailureResponse() {
            @Override
            public void onSucceed(int whatAction, String resultJson, int status) {
                ParseResult parseResult = JsonParser.parse(resultJson, "content");
                // On a non-zero status, only the server message is shown and any groups already
                // displayed stay in place.
                if (parseResult.status != 0) {
                    showToast(parseResult.msg);
                } else {
                    BrandContentBean brandContentBean = JSON.parseObject(parseResult.json, BrandContentBean.class);
                    // The container is cleared first so a repeated load does not duplicate groups.
                    brandContainer.removeAllViews();
                    int count = 0;
                    // Groups appear in the iteration order of the parsed map, using its keys as
                    // headings.
                    for (Map.Entry<String, List<BrandContentBean.BrandItemBean>> entry : brandContentBean.brandList.entrySet()) {
                        View brandView = createBrandGroup(entry.getKey(), entry.getValue(), new BrandSelectListener() {
                            @Override
                            public void onBrandSelected(BrandContentBean.BrandItemBean item) {
                                Intent intent = new Intent();
                                intent.putExtra("brandId", item.brandId);
                                intent.putExtra("brandName", item.brandName);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });

                        // Only the first group gets new layout params: full width and height with
                        // a 10 dp top margin; later groups keep the params set when they are
                        // added.
                        if (count == 0) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams.topMargin = DensityUtils.dp2px(BrandListActivity.this, 10);
                            brandView.setLayoutParams(layoutParams);
                        }

                        brandContainer.addView(brandView);
                        count++;
                    }
                }
            }
        });

    }

    /**
     * Inflates a heading plus a FlowLayout and adds one clickable text view per brand; clicks
     * report the brand at that index to the listener.
     */
    private View createBrandGroup(String name, final List<BrandContentBean.BrandItemBean> brands, final BrandSelectListener listener) {
        View groupView = View.inflate(this, R.layout.item_brand_group, null);
        TextView nameText = groupView.findViewById(R.id.brandGroupTitle);
        FlowLayout contentFlowLayout = groupView.findViewById(R.id.brandGroupFlow);
        nameText.setText(name);

        for (int i = 0; i < brands.size(); i++) {
            View itemView = View.inflate(this, R.layout.item_brand_text, null);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every brand except the last gets a 10 dp right margin, and all get a 10 dp bottom
            // margin; with three brands, the first two have right margins and the third does not.
            if (i != (brands.size() - 1)) {
                layoutParams.rightMargin = DensityUtils.dp2px(this, 10);
            }
            layoutParams.bottomMargin = DensityUtils.dp2px(this, 10);
            itemView.setLayoutParams(layoutParams);

            TextView textView = itemView.findViewById(R.id.brandNameText);
            textView.setText(brands.get(i).brandName);
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBrandSelected(brands.get(index));
                }
            });
            contentFlowLayout.addView(itemView);
        }
        return groupView;
    }


    /**
     * Callback from a brand item view to the code that built the group; loadBrands uses it to
     * return the selection.
     */
    public interface BrandSelectListener {
        void onBrandSelected(BrandContentBean.BrandItemBean item);
    }

}
