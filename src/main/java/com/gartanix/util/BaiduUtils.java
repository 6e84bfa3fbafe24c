/*
 * Geocodes an address through a remote web API into longitude and latitude, and estimates
 * distances in metres between two degree coordinates with two formulas. getCoordinate builds a
 * request URL, fetches JSON through MyHttpUtils, and pulls the numbers out by scanning substrings
 * rather than parsing the JSON.
 */
package com.gartanix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaiduUtils {

	private static final String AK = "YOUR_BAIDU_AK";

	private static final String URL_Profix = "http://api.map.baidu.com/geocoder/v2/?output=json&ak="+AK+"&address=";
	/**
	 * 获取地址的GPS坐标
	 * 
	 * @param address 地址
	 * @return [0]:longitude经度 [1]:latitude纬度
	 */
	public static Double[] getCoordinate(String address) {
		// Returns {lng, lat}; either entry stays null when the reply does not start with status 0
		// or a key is missing. For {"status":0,"result":{"location":{"lng":120.15,"lat":30.28}}}
		// the scan takes the text after "lng": up to the next comma, giving 120.15, and after
		// "lat": up to the next '}', giving 30.28. lat is only searched once "lng": has been
		// found.
		Double lat = null;
		Double lng = null;
		String addr = null;
		try {
			addr = URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String jsonContent=MyHttpUtils.getJsonContent(URL_Profix + addr);


		if(jsonContent.startsWith("{\"status\":0,")) {
			int lngIdx=jsonContent.indexOf("\"lng\":");
			if(lngIdx>0) {
				int i=jsonContent.indexOf(',',lngIdx+=6);
				if(i>0) {
					lng=Double.parseDouble(jsonContent.substring(lngIdx, i));
				}
				int latIdx=jsonContent.indexOf("\"lat\":");
				if(latIdx>0) {
					int j=jsonContent.indexOf('}',latIdx+=6);
					if(j>0) {
						lat=Double.parseDouble(jsonContent.substring(latIdx, j));
					}
				}
			}
		}

	    return new Double[]{lng, lat};
	}
	public static void main(String[] args) throws IOException {
		getCoordinate("印度");
		Double[] cc1=getCoordinate("印度孟买");
		Double[] cc2=getCoordinate("孟买");
		Double[] cc3=getCoordinate("杭州市");
		Double[] cc4=getCoordinate("北京市");
		double d1=getLongDistance(cc1[0],cc1[1],cc3[0],cc3[1]);
		double d2=getLongDistance(cc1[0],cc1[1],cc4[0],cc4[1]);
		System.out.println("长沙 -> 杭州: "+d1);
		System.out.println("长沙 -> 北京: "+d2);
	}
	/**
	 * 获取距离（米）,地球半径
	 */
	static double EARTH_RADIUS=6370996.81;

	static double PI=3.14159265359;//圆周率
	
	/**
	 * 粗略的算距离算法
	 * lng1,lat1 - lng2,lat2: 经度1,纬度1-经度2,纬度2，度为单位
	 * 
	 * @see #getLongDistance(double, double, double, double)
	 */
	public static double getShortDistance(double lng1, double lat1, double lng2, double lat2)
	{
		// Flat approximation: the east-west span is scaled by the cosine of the first latitude
		// only, and the two spans are combined with Pythagoras.
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		double ns1 = lat1*PI/180.0;
		double ns2 = lat2*PI/180.0;
		double ew1 = lng1*PI/180.0;
		double ew2 = lng2*PI/180.0;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > PI)
			dew = 2*PI - dew;
		else if (dew < -PI)
			dew = 2*PI + dew;
		dx = EARTH_RADIUS * Math.cos(ns1) * dew; //东西方向长度(在纬度圈上的投影长度)
		dy = EARTH_RADIUS * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);
		return distance;
	}
	
	/**
	 * 较准确的算距离算法
	 * lng1,lat1 - lng2,lat2: 经度1,纬度1-经度2,纬度2，度为单位
	 * 
	 * @see #getShortDistance(double, double, double, double)
	 */
	public static double getLongDistance(double lng1, double lat1, double lng2, double lat2)
	{
		// Uses the spherical law of cosines, so (0,0) to (0,90) gives cos 0, an angle of PI/2 and
		// about 10,007.5 km.
		double ew1, ns1, ew2, ns2;
		double distance;
		// 角度转换为弧度
		ns1 = lat1*PI/180.0;
		ns2 = lat2*PI/180.0;
		ew1 = lng1*PI/180.0;
		ew2 = lng2*PI/180.0;
		// 求大圆劣弧与球心所夹的角(弧度)
		double cosDistance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
		// Rounding can push the cosine just past ±1, and acos of such a value would return NaN.
		if(cosDistance>1.0) cosDistance=1.0;
		else if(cosDistance<-1.0) cosDistance=-1.0;
		// 调用反余弦函数求弧长
		distance = EARTH_RADIUS * Math.acos(cosDistance);
		return distance;
	}

}
