// Stand-in for the plug-in host's TcyPluginWrapper: the host tells it which game it runs, and the
// SDK reads that back through getPlugin().pluginContext.getGameId().
package com.ct108.plugin;

public class TcyPluginWrapper {

	public static class PluginContext {

		private int gameId;

		public int getGameId() {
			return gameId;
		}
	}

	private static final TcyPluginWrapper plugin = new TcyPluginWrapper();

	public final PluginContext pluginContext = new PluginContext();

	public static TcyPluginWrapper getPlugin() {
		return plugin;
	}

	public static void setGameId(int gameId) {
		plugin.pluginContext.gameId = gameId;
	}
}
