/*
 * One tab of the coupon list. It pages coupons of one status from the server into a
 * pull-to-refresh list and lets the user exchange a code for a coupon. Market id, URLs and token
 * come from CouponListActivity, so the fragment only works inside that activity. Pull gestures go
 * through refresh or loadMore, which set page before getCoupon runs. onChange resets paging for a
 * new type, and a successful exchange triggers a reload once its result dialog is dismissed.
 */
package com.vallania.coupon.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.vallania.core.IStrategy;
import com.vallania.core.JsonParser;
import com.vallania.core.activity.HmActivity;
import com.vallania.core.bean.BaseEntity;
import com.vallania.core.bean.ParseResult;
import com.vallania.core.fragment.KBaseTabFragment;
import com.vallania.core.view.pullview.AbPullToRefreshView;
import com.vallania.coupon.R;
import com.vallania.coupon.activity.CouponListActivity;
import com.vallania.coupon.adapter.CouponAdapter;
import com.vallania.coupon.api.CouponApi;
import com.vallania.coupon.app.CouponContext;
import com.vallania.coupon.app.Observer;
import com.vallania.coupon.bean.CouponCenterContent;
import com.vallania.coupon.dialog.CouponConvertDialog;
import com.kz.android.core.HttpServer;

public class CouponListFragment extends KBaseTabFragment implements View.OnClickListener,
        AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener,
        Observer {

    private static final int UN_USED = 1;
    private static final int USED = 2;
    private static final int OUT_TIME = 3;

    /**
     * Page to request, starting at 1. refresh resets it, loadMore advances it, and a failed
     * load-more reply steps it back.
     */
    private int page = 1;

    private View mEmptyView;

    private AbPullToRefreshView mPullView;

    private ListView mListView;

    private CouponAdapter mAdapter;

    private Button mConvertBtn;

    private EditText mConvertEdit;

    private CouponConvertDialog mConvertDialog;

    /**
     * Last exchange reply, read by the dialog's dismiss listener. It stays null until an exchange
     * request gets a reply.
     */
    private BaseEntity mConvertEntity;

    /**
     * Coupon type sent with every list request. It starts at 1000 and is replaced by onChange.
     */
    private int mCurrentCouponType = 1000;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All of the wiring below depends on the layout that onCreateView inflated.
        if (getView() != null) {

            mConvertDialog = new CouponConvertDialog(mActivity);
            mConvertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The list reloads only when the exchange returned status 0 and the type is
                    // still the initial 1000 or is 2. The code field is then cleared.
                    if ((mCurrentCouponType == 1000
                            || mCurrentCouponType == 2)
                            && mConvertEntity != null && mConvertEntity.status == 0) {
                        executeStrategy();
                        mConvertEdit.setText("");
                    }
                }
            });

            mAdapter = new CouponAdapter(mActivity);
            mAdapter.setCurrentPosition(getCurrentPosition());
            mAdapter.setPageStart(page);

            mPullView = (AbPullToRefreshView) getView().findViewById(R.id.coupon_pullview);
            mListView = (ListView) getView().findViewById(R.id.coupon_listview);
            mConvertEdit = (EditText) getView().findViewById(R.id.convert_coupon_edit);
            mConvertBtn = (Button) getView().findViewById(R.id.convert_coupon_btn);
            mEmptyView = getView().findViewById(R.id.coupon_list_empty);
            Button centerCoupon = (Button) getView().findViewById(R.id.coupon_center_couponlist);

            // Casts mActivity to CouponListActivity; getValue1 decides whether the coupon-center
            // button is shown.
            boolean jump = ((CouponListActivity) mActivity).getValue1();
            centerCoupon.setVisibility(jump ? View.VISIBLE : View.GONE);

            mListView.setAdapter(mAdapter);

            centerCoupon.setOnClickListener(this);
            mConvertBtn.setOnClickListener(this);
            mPullView.setOnHeaderRefreshListener(this);
            mPullView.setOnFooterLoadListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume once the base class reports isComplete.
        if (isComplete()) {
            executeStrategy();
        }
    }

    @Override
    public void onChange(int type, int status) {
        // Stores the new type for later requests and restarts from page 1. Only a visible fragment
        // reloads now; a hidden one keeps the new type and page for its next load.
        mCurrentCouponType = type;

        page = 1;
        hideGone(mEmptyView);
        if (isVisible()) {
            executeStrategy();
        }
    }

    /**
     * 状态: 1 未使用, 2 已使用, 3 已过期
     */
    private void getCoupon(int status, boolean dialog) {
        if (isVisible()) {
            // more marks a pull-up load: dialog is false only for pull gestures, and page is above
            // 1 only after loadMore. requested records the page so that the reply can tell whether
            // page changed in the meantime.
            final boolean more = !dialog && page > 1;
            final int requested = page;
            CouponApi.getCouponApi().getCoupon(
                    (HmActivity) mActivity,
                    dialog,
                    ((CouponListActivity) mActivity).getMarketId(),
                    ((CouponListActivity) mActivity).getListUrl(),
                    ((CouponListActivity) mActivity).getToken(),
                    page,
                    mCurrentCouponType,
                    status,
                    new HttpServer.HttpResponse() {
                        @Override
                        public void onSucceed(int which, String result) {
                            mPullView.onHeaderRefreshFinish();
                            mPullView.onFooterLoadFinish();
                            // A status of 0 is handled as success, and its json is parsed as
                            // CouponCenterContent.
                            ParseResult jsonResult = JsonParser.parse(result, "content");
                            if (jsonResult.status == 0) {
                                CouponCenterContent centerContent = JSON.parseObject(jsonResult.json, CouponCenterContent.class);
                                // The adapter receives the page current at reply time together
                                // with the rows. An empty result swaps the list for the empty
                                // view.
                                mAdapter.setList(page, centerContent.data);
                                if (mAdapter.getList() != null
                                        && mAdapter.getList().size() > 0) {
                                    showView(mListView);
                                    hideGone(mEmptyView);
                                } else {
                                    showView(mEmptyView);
                                    hideGone(mListView);
                                }
                            } else if (more && page == requested) {
                                page--;
                            }
                        }

                        @Override
                        public void onFailed(int which, String message) {
                            // The pull indicators are stopped and the list stays as it is; a
                            // failed load more steps the page back.
                            mPullView.onHeaderRefreshFinish();
                            mPullView.onFooterLoadFinish();
                            if (more && page == requested) {
                                page--;
                            }
                        }
                    });
        }
    }

    /**
     * Sends the entered code to the exchange URL. Every reply that arrives ends in the result
     * dialog, showing the stock text or, for a non-zero status, the server's msg.
     */
    private void convertCoupon(String number) {
        if (isVisible()) {
            CouponApi.getCouponApi().convertCoupon(
                    (HmActivity) mActivity,
                    ((CouponListActivity) mActivity).getMarketId(),
                    ((CouponListActivity) mActivity).getConvertUrl(),
                    ((CouponListActivity) mActivity).getToken(),
                    number,
                    new HttpServer.HttpResponse() {
                        @Override
                        public void onSucceed(int which, String result) {
                            // Kept in mConvertEntity so that the dismiss listener can decide
                            // whether to reload.
                            mConvertEntity = JSON.parseObject(result, BaseEntity.class);
                            // The stock text is set first and is replaced only when status is not
                            // 0.
                            mConvertDialog.text(getResources().getString(R.string.coupon_t26));
                            if (mConvertEntity.status != 0) {
                                mConvertDialog.text(mConvertEntity.msg);
                            }
                            mConvertDialog.show();
                        }

                        @Override
                        public void onFailed(int which, String message) {
                            // A transport failure shows a toast and leaves mConvertEntity as it
                            // was.
                            showToast(message);
                        }
                    });
        }
    }

    /**
     * Strategies that FragmentTabFactory adds per tab. Each one fetches its fixed status with
     * dialog true, so more stays false for them.
     */
    public class Unused implements IStrategy {

        @Override
        public void operate() {
            getCoupon(1, true);
        }
    }

    public class Used implements IStrategy {

        @Override
        public void operate() {
            getCoupon(2, true);
        }
    }

    public class OutTime implements IStrategy {

        @Override
        public void operate() {
            getCoupon(3, true);
        }
    }

    /*
    * 下拉刷新
    * */
    private void refresh(int status) {
        // Goes back to the first page with dialog false, as every pull gesture does.
        page = 1;
        getCoupon(status, false);
    }


    /*
 * 上拉加载
 * */
    private void loadMore(int status) {
        // The pre-increment followed by assignment leaves page one higher; for example, 1 becomes
        // 2.
        page = (++page);
        getCoupon(status, false);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Position 1 loads status 1 and position 2 loads status 2; any other position, including
        // 3, loads status 3.
        if (getCurrentPosition() == 1) {
            loadMore(1);
        } else if (getCurrentPosition() == 2) {
            loadMore(2);
        } else
            loadMore(3);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        if (getCurrentPosition() == 1) {
            refresh(1);
        } else if (getCurrentPosition() == 2) {
            refresh(2);
        } else
            refresh(3);
    }

    @Override
    public void onClick(View v) {
        // The coupon-center click does nothing when no listener is installed. The exchange button
        // sends the edit text as typed, even when it is empty.
        if (v.getId() == R.id.coupon_center_couponlist) {
            if (CouponContext.getOnGoCouponCenterListener() != null) {
                CouponContext.getOnGoCouponCenterListener().onGoCouponCenter((HmActivity) mActivity);
            }
        } else if (v.getId() == R.id.convert_coupon_btn) {
            convertCoupon(mConvertEdit.getText().toString());
        }
    }
}
