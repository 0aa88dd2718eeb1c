package com.vallania.ordersystem.util;

import com.vallania.ordersystem.bean.FlashSaleBean;
import com.vallania.ordersystem.bean.PackageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The flash-sale groups last loaded by the flash-sale list and the packages last opened from a
 * product page, kept for the process's life.
 */
public class FlashSaleCache {

    private static final List<FlashSaleBean> sales = new ArrayList<>();
    private static final List<PackageBean> packages = new ArrayList<>();

    /** Replaces the kept groups with these. */
    public static void update(List<FlashSaleBean> list) {
        sales.clear();
        sales.addAll(list);
    }

    public static void put(PackageBean bean) {
        packages.add(bean);
    }
}
