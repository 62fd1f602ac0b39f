package com.ct108.sdk.common;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Utility {

	/**
	 * The device's first IPv4 address that is not a loopback one, or "" when it has none.
	 */
	public static String getIpAddress(Context context) {
		try {
			// Interfaces and their addresses are walked in the order the platform lists them, and
			// the first match wins.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// IPv6 addresses are skipped, as are loopback ones.
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
