/*
 * A search hint whose rightSuggest list holds further SearchHintContent entries, so hints can
 * nest.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class SearchHintContent {

	public String searchWords; // 用户搜索的文字
	public String suggestWords; // 建议搜索关键字
	public List<SearchHintContent> rightSuggest;

}
