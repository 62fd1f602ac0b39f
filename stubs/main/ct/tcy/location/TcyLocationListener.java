// Stand-in for the device's location library (ct.tcy.location): receives fixes.
package ct.tcy.location;

public interface TcyLocationListener {

	void onLocationChanged(TcyLocation location);
}
