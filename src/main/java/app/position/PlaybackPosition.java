/*
 * Mutable pair of a timestamp and an index that records a playback position.
 */
package app.position;

public class PlaybackPosition {

	public int index;

	public long timestamp;

	/**
	 * The constructor takes the timestamp first and the index second, the reverse of the field
	 * order.
	 */
	public PlaybackPosition(long timestamp, int index) {
		this.timestamp = timestamp;
		this.index = index;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getIndex() {
		return index;
	}
}
