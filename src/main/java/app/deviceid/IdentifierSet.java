package app.deviceid;

public class IdentifierSet {
	public String vaid;
	public String oaid;
	public String udid;
	public String aaid;
	public String cuid;

	/**
	 * getOaid reads the vaid field and getVaid reads oaid. Pair values with the fields by their
	 * setters, not by the getter names.
	 */
	public String getOaid() {
		return vaid;
	}

	public String getVaid() {
		return oaid;
	}

	public String getUdid() {
		return udid;
	}

	public String getAaid() {
		return aaid;
	}

	public String getCuid() {
		return cuid;
	}

	public void setVaid(String vaidValue) {
		vaid = vaidValue;
	}

	public void setOaid(String oaidValue) {
		oaid = oaidValue;
	}

	public void setUdid(String udidValue) {
		udid = udidValue;
	}

	public void setAaid(String aaidValue) {
		aaid = aaidValue;
	}

	public void setCuid(String cuidValue) {
		cuid = cuidValue;
	}

	// The device identifiers under the names that IdSource fills them by: the Android id, the
	// model, the serial number, the MAC address and the IMEI.
	public String getAndroidId() {
		return vaid;
	}

	public String getModel() {
		return aaid;
	}

	public String getSerialNo() {
		return cuid;
	}

	public String getMacAddr() {
		return udid;
	}

	public String getImei() {
		return oaid;
	}
}
