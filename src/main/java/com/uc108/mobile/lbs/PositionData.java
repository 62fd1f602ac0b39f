/*
 * Plain holder for a user's position and address fields. Its getters fall back from the most
 * specific non-empty address field to coarser ones, and finally to a fixed default string.
 */
package com.uc108.mobile.lbs;

import com.uc108.mobile.lbs.tools.Tools;

public class PositionData {

	public int UserID;
	
	public String UserName;
	
	public String PortraitUrl;
	
	public int Sex;
	
	public double Latitude;
	
	public double Longitude;
	
	public long UpdateTimestamp;
	
	public int Distance;
	
	public String Building;
	
	public String ProvinceCode;
	
	public String ProvinceName;
	
	public String CityCode;
	
	public String CityName;
	
	public String DistrictCode;
	
	public String DistrictName;
	
	public String Township;
	
	public String Street;
	
	/**
	 * Tries Building, Street, Township, DistrictName, CityName, then ProvinceName, and returns the
	 * first that Tools.isStringEmpty does not reject. For example, an empty Building with a
	 * non-empty Street returns Street.
	 */
	public String getBuildingName(){
		if(!Tools.isStringEmpty(Building)){
			return Building;
		}else if(!Tools.isStringEmpty(Street)){
			return Street;
		}else if(!Tools.isStringEmpty(Township)){
			return Township;
		}else if(!Tools.isStringEmpty(DistrictName)){
			return DistrictName;
		}else if(!Tools.isStringEmpty(CityName)){
			return CityName;
		}else if(!Tools.isStringEmpty(ProvinceName)){
			return ProvinceName;
		}else{
			return "中国";
		}
	}
	
	
	/**
	 * Same fallback, starting from DistrictName.
	 */
	public String getDistrictName(){
		if(!Tools.isStringEmpty(DistrictName)){
			return DistrictName;
		}else if(!Tools.isStringEmpty(CityName)){
			return CityName;
		}else if(!Tools.isStringEmpty(ProvinceName)){
			return ProvinceName;
		}else{
			return "中国";
		}
	}
	public String getCityName(){
		if(!Tools.isStringEmpty(CityName)){
			return CityName;
		}else if(!Tools.isStringEmpty(ProvinceName)){
			return ProvinceName;
		}else{
			return "中国";
		}
	}
	
}
