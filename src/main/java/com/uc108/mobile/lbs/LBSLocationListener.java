/*
 * Handles location fixes from TcyLocationManager and reports the user's position to an LBSListener
 * as a PositionData. The first fix with a non-zero coordinate unregisters this listener. If the
 * fix already carries address text, the PositionData is built locally, and the full address is
 * also uploaded with Requests.updatePositionInfo. Otherwise only latitude and longitude are sent
 * with Requests.updatePosition, and the server's UserPoiInfo is reported. The header map is passed
 * to every request.
 */
package com.uc108.mobile.lbs;

import com.uc108.mobile.lbs.http.MCallBack;
import com.uc108.mobile.lbs.http.Requests;
import com.uc108.mobile.lbs.tools.LogLBS;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationListener;
import ct.tcy.location.TcyLocationManager;

import java.util.HashMap;
import java.util.Map;

public class LBSLocationListener implements TcyLocationListener {

	private HashMap<String, String> header;
	
	private LBSListener listener;
	
	public LBSLocationListener(HashMap<String, String> header,LBSListener listener){
		this.header=header;
		this.listener = listener;
	}
	
	@Override
	public void onLocationChanged(TcyLocation location) {
		// A fix whose latitude and longitude are both exactly 0 is ignored, and the listener stays
		// registered.
		if(location.getLatitude()!=0 || location.getLongitude()!=0){
			LogLBS.LogD("onLocationChanged");
			try {
				TcyLocationManager.removeTcyLocationListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			if(isLocationContainsAddress(location)){
					PositionData pd = new PositionData();
					pd.Latitude = location.getLatitude();
					pd.Longitude = location.getLongitude();
					pd.ProvinceName = location.getProvince();
					pd.CityName = location.getCity();
					pd.DistrictName = location.getDistrict();
					pd.Street = location.getStreet();
					onActionSucceed(pd);
					updataPositionInfo(location);
			}else{
				updatePosition(location.getLatitude(), location.getLongitude());
			}
		}
		
	}
	/**
	 * 上报经纬度，由服务端返回位置信息
	 */
	private void updatePosition(double latitude,double longitude){
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("Latitude", latitude);
		postData.put("Longitude", longitude);
		Requests.updatePosition(header, postData, new MCallBack() {
			
			@Override
			public void onCompleted(int result, String msg, HashMap<String, Object> data) {
				LogLBS.LogD("updatePosition result = "+result);
				// A result of 0 counts as success, but the reply must also contain UserPoiInfo,
				// which is cast to PositionData.
				if(result == 0){
					if(!data.containsKey("UserPoiInfo")){
						onActionCompleted(false, msg, null);
					}else{
						onActionSucceed((PositionData) data.get("UserPoiInfo"));
					}
				}else{
					onActionCompleted(false, msg, null);
				}
			}
		});
	}
	
	private void updataPositionInfo(TcyLocation location){
		Map<String, Object> postData = new HashMap<String, Object>();
		postData.put("Latitude", location.getLatitude());
		postData.put("Longitude", location.getLongitude());
		postData.put("ProvinceName", location.getProvince());
		postData.put("CityName", location.getCity());
		postData.put("DistrictName", location.getDistrict());
		postData.put("Street", location.getStreet());
		// The upload's outcome is only logged; onActionSucceed has already notified the listener.
		Requests.updatePositionInfo(header, postData, new MCallBack() {
			
			@Override
			public void onCompleted(int result, String msg, HashMap<String, Object> data) {
				LogLBS.LogD("updataPositionInfo result = "+result);
				
			}
		});
	}
	
	private void onActionSucceed(PositionData pd)
	{
		HashMap<String,Object> data = new HashMap<String, Object>();
		data.put("UserPoiInfo", pd);
		onActionCompleted(true,null,data);
	}
	/**
	 * Only successes reach the listener: failure calls return without notifying it. Exceptions
	 * thrown by the listener are caught and printed.
	 */
	private void onActionCompleted(boolean issucceed,String msg,HashMap<String, Object> data)
	{
		try {
			if(listener != null&&issucceed){
				listener.onActionCompleted(issucceed, msg, data);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * True when any of province, city, district or street has more than one character. With all
	 * four empty, for example, the coordinates go to the server instead.
	 */
	private boolean isLocationContainsAddress(TcyLocation location){
		if(location.getProvince().length()>1||location.getCity().length()>1||location.getDistrict().length()>1||location.getStreet().length()>1){
			return true;
		}
		return false;
	}
}
