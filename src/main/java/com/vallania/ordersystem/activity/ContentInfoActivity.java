/*
 * Shows one content page chosen by the "pageId" intent extra. onCreate blanks the header title,
 * then loadContent fetches the page. On success it fills and reveals the title, loads the image
 * into contentImageView and tints the background view.
 */
package com.vallania.ordersystem.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.ContentInfoBean;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

@Animation
@Header(cText = "")
public class ContentInfoActivity extends HptBaseActivity {

    @Id(R.id.contentInfoImage)
    private ImageView contentImageView;

    @Id(R.id.contentInfoBg)
    private View backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_info);

        // The title stays blank until the response arrives; it is only made visible together with
        // the fetched title.
        titleCenterText.setText("");

        loadContent();
    }

    private void loadContent() {
        // Passed to getContentInfo as given; a missing extra yields null here.
        String pageId = getIntent().getStringExtra("pageId");

        ApiClient.getInstance().getContentInfo(this, pageId, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String msg, int status) {
                ParseResult result = JsonParser.parse(msg, "content");
                // A non-zero status shows the server message and leaves the page with its empty
                // title and default image and background.
                if (result.status != 0) {
                    showToast(result.msg);
                    return;
                }

                ContentInfoBean bean = JSON.parseObject(result.json, ContentInfoBean.class);

                titleCenterText.setText(bean.title);
                titleCenterText.setVisibility(View.VISIBLE);

                ImageLoader.loadImage(contentImageView, bean.image);
                // backgroundColor must be a string Color.parseColor accepts, such as "#FF0000";
                // anything else leaves the layout's default background.
                try {
                    backgroundView.setBackgroundColor(Color.parseColor(bean.backgroundColor));
                } catch (RuntimeException e) {
                    // Missing, empty or malformed colour: keep the default background.
                }
            }
        });
    }
}
