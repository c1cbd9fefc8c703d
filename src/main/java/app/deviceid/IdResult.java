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
}
