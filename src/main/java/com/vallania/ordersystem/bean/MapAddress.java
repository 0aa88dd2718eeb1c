package com.vallania.ordersystem.bean;

public class MapAddress extends BaseGoodData {

	public int result; // true表示有输出地理编码
	/**
	 * Unset doubles read 0.0, so a missing position looks like 0,0.
	 */
	public double lng;
	public double lat;
	public double marketlng;
	public double marketlat;
	public String carnum;// (string, optional): 车牌号 ,
	public String gpsid;// (string, optional): 运单号 ,
	public String address;// (string, optional): 仓库 ,
	public String gpstime; // 当时地点的时间
}
