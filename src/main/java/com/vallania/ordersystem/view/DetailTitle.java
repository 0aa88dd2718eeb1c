/*
 * Draws the floating title bar of a product detail page: back, favorite and share buttons over the
 * content, plus either a title or a two-tab nav. The bar fades from transparent to opaque as the
 * page scrolls. init inflates the layout, wires every click and ends with onScroll(0), so the bar
 * starts fully transparent. onScroll and setProductInfo both end in setIcon, which reads the
 * shared isWhite flag and productInfo to choose icons and decide which parts show. The back,
 * favorite and share handlers cast the context to HmActivity or Activity, so the view must be
 * hosted by an HmActivity.
 */
package com.vallania.ordersystem.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallania.core.HmContext;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.BaseEntity;
import com.vallania.core.utils.Version;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.app.ServerConfig;
import com.vallania.ordersystem.bean.ProductInfo;
import com.vallania.ordersystem.bean.ShareJsonBean;
import com.vallania.ordersystem.popup.SharePopup;
import com.vallania.ordersystem.util.DensityUtils;
import com.vallania.ordersystem.util.LoginHelper;
import com.vallania.ordersystem.util.ParseUtils;
import com.vallania.ordersystem.util.ShareHandler;
import com.kz.android.core.HttpServer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DetailTitle extends FrameLayout {

    private FrameLayout goodDetailBack;
    private ImageView goodDetailBackImage;
    private ImageView goodDetailBackBg;
    private FrameLayout goodDetailCollect;
    private ImageView goodDetailCollectImage;
    private ImageView goodDetailCollectBg;
    private FrameLayout goodDetailShare;
    private ImageView goodDetailShareImage;
    private ImageView goodDetailShareBg;
    private TextView goodDetailTitle;
    private View goodDetailBg;
    /**
     * Scroll offset at which the bar becomes fully opaque; onScroll divides y by it, so y = 250
     * gives alpha 0.5.
     */
    private static final float MAX_HEIGHT = 500f;
    private boolean isWhite; // 图标是否为白色

    /**
     * Lets the page react to a tap on the left or right tab; both calls come after the tab's own
     * highlight has already been switched.
     */
    public interface OnTitleTextClickCallback {
        void onTitleLeftClick();
        void onTitleRightClick();
    }

    private void init() {
        // Inflates into this FrameLayout itself, so every findViewById below searches the inflated
        // layout.
        inflate(getContext(), R.layout.detail_title, this);
        goodDetailBack = findViewById(R.id.goodDetailBack);
        goodDetailBackBg = findViewById(R.id.goodDetailBackBg);
        goodDetailBackImage = findViewById(R.id.goodDetailBackImage);
        // Back closes the hosting activity; the cast throws ClassCastException if the context is
        // not an HmActivity.
        goodDetailBack.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((HmActivity) getContext()).finish();
                // Reports the click to the analytics SDK; each click handler in this class ends
                // with the same call.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        goodDetailCollect = findViewById(R.id.goodDetailCollect);
        goodDetailCollectBg = findViewById(R.id.goodDetailCollectBg);
        goodDetailCollectImage = findViewById(R.id.goodDetailCollectImage);
        goodDetailShare = findViewById(R.id.goodDetailShare);
        goodDetailShareBg = findViewById(R.id.goodDetailShareBg);
        goodDetailShareImage = findViewById(R.id.goodDetailShareImage);
        goodDetailCollect.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps are ignored until setProductInfo has supplied a product.
                if (productInfo != null) {
                    Sensor.collect((HmActivity) getContext(), productInfo.productId);
                    // Requests the opposite of the current state: isCollect 1 asks for 0, and any
                    // other value asks for 1. The local flag only changes once the server accepts.
                    collect(productInfo.isCollect == 1 ? 0 : 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        goodDetailShare.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Builds the share link for the popup from the base H5 page, a page chosen by
                // bargin, then a query string of ids and the encoded share JSON.
                if (productInfo != null) {
                    SharePopup sharePopup = new SharePopup((Activity) getContext());
                    sharePopup.setProductName(productInfo.productName);
                    sharePopup.setShareTitle("我在优选商城发现了一个不错的商品，特适合在咱小店卖，快来进货吧。");
                    sharePopup.setShareImage(productInfo.image);
                    String shareUrl = ServerConfig.H5_PAGE;
                    String openPage = null;
                    ShareJsonBean shareJsonBean = new ShareJsonBean();
                    shareJsonBean.setOpenType("Native");
                    shareJsonBean.setProductId(productInfo.productId);
                    shareJsonBean.setFromMarketId(LoginHelper.getLoginString(getContext(), "app_config_marketId"));
                    shareJsonBean.setPromotionId(productInfo.promotionId);
                    shareJsonBean.setBargin(productInfo.bargin);
                    // bargin picks the H5 page: 0, 10 and 20 open singledetails, 99 opens
                    // mealdetail, 30 limitdetail and 40 discountdetails. Any other value adds no
                    // page and leaves openPage null, so the query below follows the base directly,
                    // starting with &productId=.
                    if(TextUtils.equals(productInfo.bargin,"0" ) || TextUtils.equals(productInfo.bargin,"20") || TextUtils.equals(productInfo.bargin,"10")) {
                        shareUrl += "singledetails.html?bargin=" + productInfo.bargin;
                        openPage = "单品详情页";
                        shareJsonBean.setOpenPage("singledetails");
                    }
                    if (TextUtils.equals(productInfo.bargin, "99")) {
                        shareUrl += "mealdetail.html?bargin=" + productInfo.bargin;
                        openPage = "套餐详情页";
                        shareJsonBean.setOpenPage("mealdetail");
                    }
                    if (TextUtils.equals(productInfo.bargin, "30")) {
                        shareUrl += "limitdetail.html?bargin=" + productInfo.bargin;
                        openPage = "抢购详情页";
                        shareJsonBean.setOpenPage("limitdetail");
                    }
                    if (TextUtils.equals(productInfo.bargin, "40")) {
                        shareUrl += "discountdetails.html?bargin=" + productInfo.bargin;
                        openPage = "单品折扣详情页";
                        shareJsonBean.setOpenPage("discountdetails");
                    }

                    // The source is the page label chosen above, or null when bargin matched none.
                    shareJsonBean.setSource(openPage);
                    // For bargin 30 this yields H5_PAGE + limitdetail.html?bargin=30&productId=… .
                    // Login values are read from LoginHelper by key. The bean is serialized by
                    // ShareHandler and passed through ParseUtils.toHex, so it travels as one query
                    // value.
                    shareUrl += "&productId=" + productInfo.productId +
                            "&promotionId=" + productInfo.promotionId +
                            "&version=" + Version.getVersionCode(getContext()) +
                            "&client=" + HmContext.getClient() +
                            "&branchId=" + LoginHelper.getLoginString(getContext(), "app_config_branchId") +
                            "&storeId=" + LoginHelper.getLoginString(getContext(), "app_config_storeId") +
                            "&userId=" + LoginHelper.getLoginString(getContext(), "app_config_userId") +
                            "&memberId=" + LoginHelper.getLoginString(getContext(), "app_config_member_id") +
                            "&shareJson=" + ParseUtils.toHex(ShareHandler.toShareJson(shareJsonBean));
                    sharePopup.setShareUrl(shareUrl);
                    sharePopup.setProductId(openPage);
                    sharePopup.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        goodDetailTitle = findViewById(R.id.goodDetailTitle);

        goodDetailBg = findViewById(R.id.goodDetailBg);
        goodDetailLine = findViewById(R.id.goodDetailLine);
        // The nav views are looked up here, although their fields are declared near the end of the
        // class.
        goodsDetailNav = findViewById(R.id.goodsDetailNav);
        goodsDetailLeftIndicator = findViewById(R.id.goodsDetailLeftIndicator);
        goodsDetailRightIndicator = findViewById(R.id.goodsDetailRightIndicator);
        goodsDetailLeft = findViewById(R.id.goodsDetailLeft);
        goodsDetailRight = findViewById(R.id.goodsDetailRight);
        // Each tab first updates its own highlight, then notifies the page callback if one is set.
        goodsDetailLeft.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchColorAndIndicator(true);
                if (titleTextClickCallback != null) {
                    titleTextClickCallback.onTitleLeftClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        goodsDetailRight.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switchColorAndIndicator(false);
                if (titleTextClickCallback != null) {
                    titleTextClickCallback.onTitleRightClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Applies the top-of-page state: alpha 0, white icons and button backdrops at 0.4. setIcon
        // then shows the plain title because productInfo is still null.
        onScroll(0);
    }

    /**
     * Sends the favorite change with the type 1 or 0 chosen by the click handler. The response's
     * content field is parsed into a BaseEntity.
     */
    private void collect(int type) {
        ApiClient.getInstance().collectGoods((Activity) (HmActivity) getContext(), productInfo.productId, type, (HttpServer.HttpResponse) new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String result, int responseCode) {
                BaseEntity baseEntity = JsonParser.parse(result, "content");
                // A nonzero status shows the server message and keeps the current favorite state.
                if (baseEntity.status != 0) {
                    ((HmActivity) getContext()).showToast(baseEntity.msg);
                    return;
                }
                // On success the local flag flips and setIcon redraws the favorite icon; the
                // server message is shown in both cases.
                productInfo.isCollect = productInfo.isCollect == 1 ? 0 : 1;
                setIcon();
                ((HmActivity) getContext()).showToast(baseEntity.msg);
            }
        });
    }

    /**
     * Recomputes icons and visibility from isWhite and productInfo. It runs on every scroll and
     * whenever the product changes, so it first resets to the plain title layout before applying
     * the product rules.
     */
    private void setIcon() {
        goodDetailBackImage.setImageResource(isWhite ? R.drawable.good_detail_back : R.drawable.title_back);
        goodDetailShareImage.setImageResource(isWhite ? R.drawable.share_icon_white : R.drawable.share_icon);

        // This reset lets a product without tabs fall back to the title after a product that had
        // them.
        goodsDetailNav.setVisibility(GONE);
        goodDetailTitle.setVisibility(VISIBLE);
        if (productInfo == null) {
            return;
        }
        // bargin 0, 40 and 30 swap the title for the two-tab nav; 99 keeps the title and sets a
        // fixed text for it.
        if (TextUtils.equals(productInfo.bargin, "0")) {
            goodsDetailNav.setVisibility(VISIBLE);
            goodDetailTitle.setVisibility(GONE);
        }
        if (TextUtils.equals(productInfo.bargin, "40")) {
            goodsDetailNav.setVisibility(VISIBLE);
            goodDetailTitle.setVisibility(GONE);
        }
        if (TextUtils.equals(productInfo.bargin, "30")) {
            goodsDetailNav.setVisibility(VISIBLE);
            goodDetailTitle.setVisibility(GONE);
        }
        if (TextUtils.equals(productInfo.bargin, "99")) {
            goodDetailTitle.setText("套餐详情");
        }
        // 收藏功能
        if (TextUtils.equals(productInfo.bargin, "0") || TextUtils.equals(productInfo.bargin, "40") || TextUtils.equals(productInfo.bargin, "30")) {
            // The favorite button is shown for the same three bargin values that show the nav.
            goodDetailCollect.setVisibility(VISIBLE);
            // The share button's parent must be a LinearLayout for this cast; share gets a 10dp
            // right margin whenever favorite is shown.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) goodDetailShare.getLayoutParams();
            linearParams.rightMargin = DensityUtils.dp2px(getContext(), 10f);
            goodDetailShare.setLayoutParams(linearParams);
            // A favorited product always uses the selected icon; otherwise the normal icon is
            // white or dark according to isWhite.
            goodDetailCollectImage.setImageResource(productInfo.isCollect == 1 ? R.drawable.collect_select : (isWhite ? R.drawable.collect_normal_white : R.drawable.collect_normal));
        }
    }

    /**
     * Null until setProductInfo is called; the click handlers and setIcon check for that.
     */
    private ProductInfo productInfo;

    public DetailTitle(@NonNull Context context) {
        this(context, null);
    }

    public DetailTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init runs once per instance, whether the view is built in
     * code or from XML.
     */
    public DetailTitle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Maps the scroll offset to opacity as alpha = y / MAX_HEIGHT, capped at 1. For y = 50, alpha
     * is 0.1: icons stay white and the button backdrops sit at (1 - 0.1) * 0.4 = 0.36. For y =
     * 250, alpha is 0.5: icons turn dark and the backdrops drop to 0.2. From 500 on, the bar is
     * opaque and the backdrops reach 0.
     */
    public void onScroll(int y) {
        float alpha = y / MAX_HEIGHT;
        alpha = alpha > 1 ? 1 : alpha;
        // Icons stay white only while alpha is below 0.2, which means y under 100.
        isWhite = alpha < 0.2;
        goodsDetailNav.setAlpha(alpha);
        goodDetailTitle.setAlpha(alpha);
        goodDetailBg.setAlpha(alpha);
        goodDetailLine.setAlpha(alpha);
        // The button backdrops fade the opposite way, from 0.4 down to 0.
        float tmpAlpha = (1 - alpha) * .4f;
        goodDetailBackBg.setAlpha(tmpAlpha);
        goodDetailCollectBg.setAlpha(tmpAlpha);
        goodDetailShareBg.setAlpha(tmpAlpha);
        setIcon();
    }

    public void setOnTitleTextClickCallback(OnTitleTextClickCallback titleTextClickCallback) {
        this.titleTextClickCallback = titleTextClickCallback;
    }

    /**
     * Stores the product and applies its bargin rules to the bar at once.
     */
    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        setIcon();
    }

    // 以下为导航栏的处理
    private TextView goodsDetailLeft;
    private TextView goodsDetailRight;
    /**
     * Holds the two tabs; for some products it is shown in place of the title.
     */
    private View goodsDetailNav;
    private View goodDetailLine;
    private OnTitleTextClickCallback titleTextClickCallback;
    private ImageView goodsDetailLeftIndicator;
    private ImageView goodsDetailRightIndicator;

    // 默认当前选择为第一个
    private boolean currentCheckIsLeft = true;

    /**
     * Highlights one tab. The chosen side gets red text and a visible indicator. The other side
     * gets the c333333 color and an INVISIBLE indicator, which keeps its space. Repeating the
     * current side returns early. The method is public, so it can be called from outside as well
     * as from the tab clicks.
     */
    public void switchColorAndIndicator(boolean isLeft) {
        if (currentCheckIsLeft == isLeft) {
            return;
        }
        int red = Color.parseColor("#FB3F41");
        int black = getResources().getColor(R.color.c333333);
        goodsDetailLeft.setTextColor(isLeft ? red : black);
        goodsDetailRight.setTextColor(isLeft ? black : red);
        goodsDetailLeftIndicator.setVisibility(isLeft ? VISIBLE : INVISIBLE);
        goodsDetailRightIndicator.setVisibility(isLeft ? INVISIBLE : VISIBLE);
        currentCheckIsLeft = isLeft;
    }
}
