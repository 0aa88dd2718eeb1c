package com.vallania.ordersystem.pay;

import android.view.ViewGroup;

import com.vallania.ordersystem.bean.PayInfoBean;

import java.util.List;

/** The screen that shows the pay rows and hears which are checked. */
public interface PayTypeHost {

    ViewGroup getContainer();

    List<PayMethod> getPayMethods();

    PayInfoBean getPayInfo();

    void onPayMethodsChanged(List<PayMethod> pays);
}
