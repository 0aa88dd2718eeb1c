package com.vallania.ordersystem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.ShopAddressbean;
import com.vallania.ordersystem.bean.SplashBean;
import com.vallania.ordersystem.bean.event.UpdateShopCarNumEvent;
import com.vallania.ordersystem.fragment.CategoryFragment;
import com.vallania.ordersystem.fragment.HomeFragmentNew;
import com.vallania.ordersystem.fragment.PersonCenterFragmentNew;
import com.vallania.ordersystem.fragment.ShopCarFragment1;
import com.vallania.ordersystem.helper.H5Manager;
import com.vallania.ordersystem.helper.ShopCartHelper;
import com.vallania.ordersystem.util.ShareHandler;
import com.vallania.ordersystem.util.SplashUtils;
import com.vallania.ordersystem.work.WorkScheduler;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The home screen: four tabs, 0 home, 1 category, 2 cart, 3 person centre. The extra "page_index"
 * picks the tab, "cateId" (with "brandId"/"brandName") the category to show, and "is_rebuy" reloads
 * the cart.
 */
@Animation
@Header(cText = "首页", usable = false)
public class MainActivity extends HptBaseActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_CATEGORY = 1;
    public static final int TAB_CART = 2;
    public static final int TAB_PERSON = 3;
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_category, R.id.main_tab_cart, R.id.main_tab_person};

    public int currentTab;
    /** 1 once the home tab is scrolled past its first screen, else 0 (set by HomeFragmentNew). */
    public int homeScrolledFlag;
    public Fragment[] fragments = new Fragment[TAB_IDS.length];
    /** The older home's header: 0 light over its banner, 1 dark once scrolled (set by HomeFragment). */
    public int titleBarState;
    /** The user's shops, once the older home has fetched them. */
    public List<ShopAddressbean> shopAddressList;
    public final StatusBarHelper statusBarHelper = new StatusBarHelper();

    @Id(R.id.include_tab_smsIc)
    private View cartView;
    @Id(R.id.main_cart_badge)
    private TextView cartBadge;
    private String categoryId;

    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void goCategoryList(Activity activity, String cateId, String brandId) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_index", TAB_CATEGORY);
        bundle.putString("cateId", cateId);
        bundle.putString("brandId", brandId);
        start(activity, bundle);
    }

    public static void openPersonCenter(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_index", TAB_PERSON);
        start(activity, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "首页";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        EventBus.getDefault().register(this);
        handleIntent(getIntent());
        updateShopCarBadge();
        loadSplash();
        // The H5 package: a newer one unzips into a folder of its own; all but the last two go.
        H5Manager.getInstance().checkUpdate(false, true);
        WorkScheduler.scheduleH5TempDeletion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        categoryId = intent.getStringExtra("cateId");
        if (intent.getBooleanExtra("is_rebuy", false) && fragments[TAB_CART] != null) {
            getSupportFragmentManager().beginTransaction().remove(fragments[TAB_CART]).commitNowAllowingStateLoss();
            fragments[TAB_CART] = null;
        }
        switchTab(intent.getIntExtra("page_index", TAB_HOME));
        if (categoryId != null && currentTab == TAB_CATEGORY && fragments[TAB_CATEGORY].getView() != null) {
            // The category page was already shown, so nothing took the id: hand it on as a showing does.
            fragments[TAB_CATEGORY].onHiddenChanged(false);
        }
        if (currentTab == TAB_CATEGORY && !TextUtils.isEmpty(intent.getStringExtra("brandId"))) {
            // The category page takes a brand the way it takes one picked in BrandListActivity.
            getHandler().post(() -> fragments[TAB_CATEGORY].onActivityResult(100, RESULT_OK, intent));
        }
        ShareHandler.handleShareData(this);
    }

    public void switchTab(int index) {
        currentTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_content, fragments[index], "main_tab_" + index);
        }
        for (int i = 0; i < fragments.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.show(fragments[index]).commitNowAllowingStateLoss();
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_CATEGORY:
                return new CategoryFragment();
            case TAB_CART:
                return ShopCarFragment1.newInstance(ShopCarFragment1.CODE_PRIMARY);
            case TAB_PERSON:
                return new PersonCenterFragmentNew();
            default:
                return new HomeFragmentNew();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i] && i != currentTab) {
                switchTab(i);
            }
        }
    }

    /**
     * The category id handed in with the last intent, once: later calls return null so the
     * category page keeps the user's own choice.
     */
    public String getCategoryId() {
        String id = categoryId;
        categoryId = null;
        return id;
    }

    public String getSearchHint() {
        return BaseApplication.getInstance().label;
    }

    /** The cart tab's icon, where added products fly to. */
    public View getCartView() {
        return cartView;
    }

    /** Shows the stored cart count on the cart tab. */
    public void updateShopCarBadge() {
        int count = ShopCartHelper.getShopCarNum();
        cartBadge.setText(count > 99 ? "99+" : String.valueOf(count));
        cartBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShopCarNum(UpdateShopCarNumEvent event) {
        ShopCartHelper.setShopCarNum(event.num);
        updateShopCarBadge();
    }

    /** Fetches the splash advert that the next start shows. */
    private void loadSplash() {
        ApiClient.getInstance().getSplashImage(this, new AuthFailureResponse() {
            @Override
            public void onSucceed(int code, String content, int status) {
                ParseResult result = JsonParser.parse(content, "content");
                if (result.status == 0) {
                    SplashUtils.loadSplash(MainActivity.this, JSON.parseObject(result.json, SplashBean.class));
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(android.R.color.white).init();
    }

    /** The status bar over the older home: see-through for a user, this screen's own for a guest. */
    public class StatusBarHelper {
        public void applyHomeStyle() {
            ImmersionBar.with(MainActivity.this).transparentStatusBar().statusBarDarkFont(titleBarState == 1).init();
        }

        public void resetStyle() {
            initImmersionBar();
        }
    }

    @Override
    protected boolean getFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
