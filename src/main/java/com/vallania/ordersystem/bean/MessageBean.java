/*
 * Paged message list response: an ok flag, message text, current page, unread count and the
 * message entries.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class MessageBean {
	public int Is_ok; // 1为有数据返回
	public String message; 
	public String currentCount; // 传递过来的当前页码
	public int unReadCount; // 未读消息数量 -1没有任何消息
	public List<MessageContent> data;
	
	/**
	 * This is a non-static inner class, so new entries in code need an enclosing MessageBean; each
	 * entry carries its display, action and target fields as strings.
	 */
	public class MessageContent{
		public String title;
		public String content;
		public String time;
		public String logopath;
		public String displaycolor;
		public String type;
		public String infotype;
		public String url;
		public String paraminfo;
		public String istop;
		public String actiontype;
		public String marketId; 
		public String branchId;
		public String tid; // 主键,为请求保存状态的主键id
		public String usertype;
		public String uid; //  用户id,为请求保存状态的用户id
	}
}
