// Stand-in for the device's location library (ct.tcy.location): keeps the registered listeners and
// hands each fix to them, as the device would.
package ct.tcy.location;

import java.util.ArrayList;
import java.util.List;

public class TcyLocationManager {

	private static final List<TcyLocationListener> listeners = new ArrayList<TcyLocationListener>();

	public static synchronized void addTcyLocationListener(TcyLocationListener listener) {
		listeners.add(listener);
	}

	public static synchronized void removeTcyLocationListener(TcyLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Delivers one fix to every listener registered; a copy is walked, since a listener may remove
	 * itself.
	 */
	public static void deliverLocation(TcyLocation location) {
		List<TcyLocationListener> copy;
		synchronized (TcyLocationManager.class) {
			copy = new ArrayList<TcyLocationListener>(listeners);
		}
		for (TcyLocationListener listener : copy) {
			listener.onLocationChanged(location);
		}
	}
}
