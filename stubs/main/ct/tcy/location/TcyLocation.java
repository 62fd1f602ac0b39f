// Stand-in for the device's location library (ct.tcy.location): one location fix.
package ct.tcy.location;

public class TcyLocation {

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String street;

	/**
	 * An unknown part of the address is given as null or "" and read back as "".
	 */
	public TcyLocation(double latitude, double longitude, String province, String city, String district,
			String street) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province == null ? "" : province;
		this.city = city == null ? "" : city;
		this.district = district == null ? "" : district;
		this.street = street == null ? "" : street;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}
}
