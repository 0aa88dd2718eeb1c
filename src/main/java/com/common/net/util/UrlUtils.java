/*
 * Splits URL strings into path, query and fragment parts and parses query pairs into a
 * LinkedMultiValueMap. parseQueryFromUrl takes the text after the first '?' and hands it to
 * parseQuery. parseQuery first removes the fragment found by extractFragment, then splits on '&'
 * and '='. Keys and values are kept as written, without URL decoding.
 */
package com.common.net.util;

public class UrlUtils {

	/**
	 * 提取query串参数, url不含query时, 仍然尝试解析
	 *
	 * @param query url只包含query串
	 */
	public static MultiValueMap<String, String> parseQuery(String query) {
		String _url = query;
		if (!Strings.isBlank(extractFragment(query))) {
			// replace removes every occurrence of the fragment text, not only the one at the '#'.
			_url = query.replace(extractFragment(query), "");
		}
		String[] pairs = _url.split("&");

		MultiValueMap<String, String> queryMaps = new LinkedMultiValueMap<>();

		for (String itemPair : pairs) {
			String[] keyValues = itemPair.split("=");
			// Pairs without '=' or with an empty value such as "a=" are dropped, since split
			// discards trailing empty strings; for "a=b=c" the key a gets only "b".
			if (keyValues != null && keyValues.length > 1) {
				queryMaps.add(keyValues[0], keyValues[1]);
			}
		}
		return queryMaps;
	}


	/**
	 * 从url中提取query串并解析成 Map, url不含query返回空
	 */
	public static MultiValueMap<String, String> parseQueryFromUrl(String url) {
		if (Strings.isBlank(url)) {
			return null;
		}
		int queryIndex = url.indexOf('?');
		if (url == null || queryIndex < 0) {
			return null;
		}

		String query = url.substring(queryIndex + 1);
		if(Strings.isBlank(query)){
			return null;
		}
		return parseQuery(query);
	}

	/**
	 * 删除query串
	 */
	public static String stripQuery(String url) {
		if (Strings.isBlank(url)) {
			return "";
		}
		int queryIndex = url.indexOf('?');
		return queryIndex < 0 ? url : url.substring(0, queryIndex);
	}


	/**
	 * 提取#后的锚点部分, 包含#(hashURL), 不包含#后params
	 *
	 * @return " #haha"
	 */
	public static String extractFragment(String url) {
		if (Strings.isBlank(url)) {
			return "";
		}
		String hashUrl = "";
		if (url.contains("#")) {
			// The fragment runs from the first '#' to the next '&', so "?a=b#x&c=d" yields "#x"
			// and the later "c=d" stays a query pair.
			hashUrl = url.substring(url.indexOf("#"));
			if (hashUrl.contains("&")) {
				hashUrl = hashUrl.substring(0, hashUrl.indexOf("&"));
			}
		}
		return hashUrl;
	}


	public static void printSamples(String[] args) {
		System.out.println(extractFragment("http://www.abc.com/?a=b&c=d#书签"));
		System.out.println(parseQueryFromUrl("http://www.abc.com/?a=b&c=d#书签"));
		System.out.println(extractFragment("http://www.abc.com/?a=b#书签&c=d"));
		System.out.println(parseQueryFromUrl("http://www.abc.com/?a=b#书签&c=d"));
	}


}
