/*
 * Segment index for a representation that is one whole segment. Every lookup returns the same
 * stored RangedUri, numbering starts and stays at 0, each count is 1, and the segment spans the
 * full period. The time and segment-number arguments are ignored throughout, so the results never
 * depend on playback position.
 */
package segment;

import index.SegmentIndex;

public final class SingleSegmentIndex implements SegmentIndex {

  public final RangedUri segment;


  public SingleSegmentIndex(RangedUri segment) {
    this.segment = segment;
  }


  @Override
  public RangedUri getSegmentUrl(long timeUs) {
    return segment;
  }

  @Override
  public long getTimeUs(long timeUs) {
    // The single segment starts at the beginning of the period.
    return 0;
  }

  @Override
  public boolean isExplicit() {
    return true;
  }

  @Override
  public long getSegmentCount(long timeUs) {
    return 1;
  }

  @Override
  public long getDurationUs(long segmentNum, long periodDurationUs) {
    // The one segment lasts the whole period, so the period duration is passed through unchanged.
    return periodDurationUs;
  }

  // A single segment never becomes available later; the time is unset.
  @Override
  public long getNextSegmentAvailableTimeUs(long segmentNum, long periodDurationUs) {
    return -9223372036854775807L;
  }

  @Override
  public long getFirstSegmentNum() {
    return 0;
  }

  @Override
  public long getAvailableSegmentCount(long segmentNum, long periodDurationUs) {
    return 1;
  }

  @Override
  public long getFirstAvailableSegmentNum(long segmentNum, long periodDurationUs) {
    return 0;
  }

  @Override
  public long getSegmentNum(long segmentNum, long periodDurationUs) {
    return 0;
  }
}
