package com.uc108.mobile.lbs;

import java.util.HashMap;

/**
 * Receives each position that LBSLocationListener reports.
 */
public interface LBSListener {
	/**
	 * data holds the position under "UserPoiInfo" as a PositionData.
	 */
	void onActionCompleted(boolean issucceed, String msg, HashMap<String, Object> data);
}
