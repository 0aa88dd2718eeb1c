/*
 * Pairs a page's ViewGroup with whether that page is selected.
 */
package com.vallania.ordersystem.bean;

import android.view.ViewGroup;

public class ViewPagerBean {
	public ViewGroup mView;
	public boolean isSelect;

}
