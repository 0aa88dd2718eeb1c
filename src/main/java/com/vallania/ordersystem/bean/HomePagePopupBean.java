/*
 * Popup text, made of a list of content lines, a title, a bottom string and a show flag.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class HomePagePopupBean {
	public List<String> content;
	public String title;
	public String bottom;
	public boolean is_show;
}
