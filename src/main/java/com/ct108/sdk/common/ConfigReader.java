package com.ct108.sdk.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK settings shipped in gameapp.properties.
 */
public class ConfigReader {

	private static ConfigReader instance;

	private final Properties properties = new Properties();

	private ConfigReader() {
		try {
			// A missing resource leaves the properties empty, so every lookup falls back to its
			// default.
			InputStream in = ConfigReader.class.getResourceAsStream("/gameapp.properties");
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that concurrent first calls read the file only once.
	 */
	public static synchronized ConfigReader getInstance() {
		if (instance == null) {
			instance = new ConfigReader();
		}
		return instance;
	}

	/**
	 * The app id under which the user centre knows the game, or 0 when none is set for it.
	 */
	public int getGameAppId(int gameId) {
		// For game 7 the key is GameAppId.7, and spaces around the value are dropped.
		return Integer.parseInt(properties.getProperty("GameAppId." + gameId, "0").trim());
	}
}
