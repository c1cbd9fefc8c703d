package app.deviceid;

public class IdResult {
	public MdidInfo info;
	public IdentifierSet ids;

	public IdResult(MdidInfo info, IdentifierSet ids) {
		this.info = info;
		this.ids = ids;
	}

	public IdentifierSet getIds() {
		return ids;
	}

	public MdidInfo getInfo() {
		return info;
	}

	/**
	 * These are null checks only. An empty IdentifierSet or MdidInfo still counts as present.
	 */
	public boolean hasIds() {
		return ids != null;
	}

	public boolean hasInfo() {
		return info != null;
	}

	// The install and OAID reports' names: the OAID lookup's result and the device identifiers.

	/** True when the OAID lookup gave a result without an error. */
	public boolean getIsSuccess() {
		return info != null && (info.errMsg == null || info.errMsg.isEmpty()
				|| info.errMsg.equals("result ok (sync)") || info.errMsg.equals("result delay (async)"));
	}

	public MdidInfo getOaidInfo() {
		return info;
	}

	public boolean getHasDeviceInfo() {
		return hasIds();
	}

	public IdentifierSet getDeviceInfo() {
		return ids;
	}
}
