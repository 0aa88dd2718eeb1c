/*
 * Shows the member area screen. On creation it turns the title bar's right text into a link to
 * VipDetailActivity and requests the area data once. The response handler unwraps the "content"
 * envelope, picks the title image from the returned level and inflates one row per content item
 * into describeContainer. Rows are only ever appended, in the order the server returns them.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.bean.VipAreaBean;
import com.vallania.ordersystem.bean.VipAreaContentBean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;
import com.kz.android.core.HttpServer;

/**
 * 会员专区
 */
@Header(cText = "会员专区")
@Animation
public class VipActivity extends HptBaseActivity implements View.OnClickListener {

    /**
     * Receives one inflated row per VipAreaContentBean, appended in response order by addInfoItem.
     */
    @Id(R.id.vip_describe)
    private ViewGroup describeContainer;
    @Id(R.id.vip_title)
    private ImageView titleImage;

    /**
     * Levels 0 to 3 map to drawables vip_area_level_1 to vip_area_level_4, one higher in the name;
     * any other level leaves the title image as the layout set it.
     */
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        // The right text is the only view given this activity as click listener, so onClick needs
        // no view check.
        titleRightText.setText(R.string.t1038);
        showView(titleRightText);
        titleRightText.setOnClickListener(this);
        loadVipArea();
    }

    private void loadVipArea() {
        ApiClient.getInstance().getVipArea(this, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int what, String jsonStr) {
                // Status 0 means success and json then holds the "content" part; any other status
                // shows msg and leaves every view unchanged.
                ParseResult parseLoginResult = JsonParser.parse(jsonStr, "content");
                if (parseLoginResult.status != 0) {
                    showToast(parseLoginResult.msg);
                } else {
                    VipAreaBean vipArea = JSON.parseObject(parseLoginResult.json, VipAreaBean.class);
                    // Example: level 2 matches LEVEL_2 and shows vip_area_level_3.
                    if (vipArea.level == LEVEL_0) {
                        titleImage.setImageResource(R.drawable.vip_area_level_1);
                    } else if (vipArea.level == LEVEL_1) {
                        titleImage.setImageResource(R.drawable.vip_area_level_2);
                    } else if (vipArea.level == LEVEL_2) {
                        titleImage.setImageResource(R.drawable.vip_area_level_3);
                    } else if (vipArea.level == LEVEL_3) {
                        titleImage.setImageResource(R.drawable.vip_area_level_4);
                    }
                    // A null or empty content list adds no rows and leaves the container as it
                    // was.
                    if (vipArea.content != null && !vipArea.content.isEmpty()) {
                        for (VipAreaContentBean item : vipArea.content) {
                            addInfoItem(item);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    private void addInfoItem(VipAreaContentBean info) {
        // Inflated without a parent, so the row's root layout attributes are dropped and addView
        // gives it the container's default layout params.
        View itemView = View.inflate(this, R.layout.item_vip_info, null);
        ImageView pointView = (ImageView) itemView.findViewById(R.id.vip_info_point);
        TextView textView = (TextView) itemView.findViewById(R.id.vip_info_text);
        // isshow == 1 marks a highlighted item with a red point and text colour cF23030; any other
        // value, including 0, gets the gray point and cCCCCCC.
        pointView.setImageResource(info.isshow == 1 ? R.drawable.shape_red_point : R.drawable.shape_gray_point);
        textView.setTextColor(getResources().getColor(info.isshow == 1 ? R.color.cF23030 : R.color.cCCCCCC));
        textView.setText(info.content);
        describeContainer.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        // Reached only from the title bar's right text.
        goIntent(VipDetailActivity.class);
    }
}
