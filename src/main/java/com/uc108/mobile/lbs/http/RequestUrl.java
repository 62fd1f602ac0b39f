package com.uc108.mobile.lbs.http;

public class RequestUrl {
	/**
	 * Base address of the location service, ending in "/". The host sets it; the default is the
	 * stub server's default address on this machine.
	 */
	public static String LBS_URL = "http://localhost:8930/";
}
