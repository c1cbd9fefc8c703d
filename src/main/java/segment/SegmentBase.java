/*
 * Describes where the media segments of a period are found and how segment numbers map to times in
 * microseconds. SegmentBase holds the initialization reference, a timescale and a presentation
 * offset. SingleSegmentBase covers one segment with an optional index byte range. MultiSegmentBase
 * adds segment numbering, taken either from a fixed duration or from an explicit list of
 * TimelineElement start times and durations. SegmentList serves references from a stored list,
 * while SegmentTemplate builds URI strings from UrlTemplate patterns. Times in timescale units
 * become microseconds by multiplying by 1000000 and dividing by timescale.
 */
package segment;

import com.google.android.exoplayer2.Format;

import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.List;

import playerutil.Util;

public abstract class SegmentBase {


    /**
     * Reference to the initialization data. It can be null, as the no-argument SingleSegmentBase
     * constructor passes null.
     */
    public final RangedUri initialization;

    /**
     * Units per second for every unscaled time here. It is the divisor in each microsecond
     * conversion, so it must be nonzero.
     */
    public final long timescale;

    /**
     * Offset in timescale units, subtracted from timeline start times in getSegmentStartUs.
     */
    public final long presentationTimeOffset;

    public SegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset) {
        this.initialization = initialization;
        this.timescale = timescale;
        this.presentationTimeOffset = presentationTimeOffset;
    }

    /**
     * The representation argument is not used here; SegmentTemplate overrides this method and
     * builds the reference from the representation's format.
     */
    public RangedUri getInitialization(Representation representation) {
        return initialization;
    }

    public long getPresentationTimeOffsetUs() {
        // Example: an offset of 90000 at timescale 90000 gives 1000000 microseconds, one second.
        return Util.scaleLargeTimestamp(presentationTimeOffset, 1000000, timescale);
    }

    public static class SingleSegmentBase extends SegmentBase {

        public final long indexStart;

        public final long indexLength;

        /**
         * Defaults are no initialization, timescale 1, zero offset and a zero-length index, so
         * getIndex returns null.
         */
        public SingleSegmentBase() {
            this(null, 1, 0, 0, 0);
        }


        public SingleSegmentBase(
                RangedUri initialization,
                long timescale,
                long presentationTimeOffset,
                long indexStart,
                long indexLength) {
            super(initialization, timescale, presentationTimeOffset);
            this.indexStart = indexStart;
            this.indexLength = indexLength;
        }

        public RangedUri getIndex() {
            // A non-positive length means there is no index range. Otherwise the result spans
            // indexStart for indexLength bytes, with a null first argument.
            return indexLength <= 0 ? null : new RangedUri(null, indexStart, indexLength);
        }
    }

    public abstract static class MultiSegmentBase extends SegmentBase {

        /**
         * Number of the first segment. Segment n of a list or timeline sits at position n -
         * startNumber.
         */
        public final long startNumber;

        /**
         * Fixed segment length in timescale units, used for numbering and start times when
         * segmentTimeline is null.
         */
        public final long duration;

        /**
         * When this is non-null, it replaces duration for start times, durations and time lookups.
         */
        public final List<TimelineElement> segmentTimeline;

        /**
         * Added to the period-relative time before the lookup in getSegmentNumber, and subtracted
         * from the segment end in getSegmentTimeUs.
         */
        public final long timeOffset;

        /**
         * Length of the live window. It is subtracted from the current period time, together with
         * periodStartOffset, to find the first available segment.
         */
        public final long timeShiftBufferDepth;

        /**
         * Subtracted from the period time before segment lookups.
         */
        public final long periodStartOffset;

        public MultiSegmentBase(
                RangedUri initialization,
                long timescale,
                long presentationTimeOffset,
                long startNumber,
                long duration,
                List<TimelineElement> segmentTimeline,
                long timeOffset,
                long timeShiftBufferDepth,
                long periodStartOffset) {
            super(initialization, timescale, presentationTimeOffset);
            this.startNumber = startNumber;
            this.duration = duration;
            this.segmentTimeline = segmentTimeline;
            this.timeOffset = timeOffset;
            this.timeShiftBufferDepth = timeShiftBufferDepth;
            this.periodStartOffset = periodStartOffset;
        }


        /**
         * For a bounded count this returns the count itself. For an unbounded count it returns how
         * far the segment covering the current time lies past the first available segment.
         */
        public long getSegmentNumber(long periodDurationUs, long periodTimeUs) {
            long segmentCount = getSegmentCount(periodDurationUs);
            // A count of -1 means the number of segments is unbounded.
            if (segmentCount != -1) {
                return segmentCount;
            }


            long periodTimeAfterOffsetUs = periodTimeUs - periodStartOffset;
            // Example with timescale 1, duration 2, startNumber 1, both offsets 0 and the buffer
            // depth unset: at 10 s the covering segment is 1 + 10000000/2000000 = 6, the first
            // available segment is 1, and the method returns 5.
            long segmentNumberAfterOffset = getSegmentNumForTime(periodTimeAfterOffsetUs + timeOffset, periodDurationUs);
            return (int) (segmentNumberAfterOffset
                    - getFirstAvailableSegment(periodDurationUs, periodTimeUs));
        }


        /**
         * Returns the segment covering periodTime - periodStartOffset - timeShiftBufferDepth, but
         * never earlier than startNumber.
         */
        public long getFirstAvailableSegment(long periodDurationUs, long periodTimeUs) {
            long segmentCount = getSegmentCount(periodDurationUs);
            // -9223372036854775807L marks an unset time shift buffer depth.
            if (segmentCount != -1 || timeShiftBufferDepth == -9223372036854775807L) {
                return getFirstSegmentNum();
            }

            long timeShiftBufferDepthUs = periodTimeUs - periodStartOffset - timeShiftBufferDepth;
            // Example: a 6 s depth at 10 s with 2 s segments starting at 1 gives 4 s, which is
            // segment 1 + 2 = 3, and max(1, 3) = 3.
            long firstAvailableSegmentNumInTimeline = getSegmentNumForTime(timeShiftBufferDepthUs, periodDurationUs);
            return Math.max(getFirstSegmentNum(), firstAvailableSegmentNumInTimeline);
        }


        public long getFirstSegmentNum() {
            return startNumber;
        }


        /**
         * SegmentList always returns the list size, while SegmentTemplate can return -1, and every
         * count-based method here branches on that value.
         */
        public abstract long getSegmentCount(long periodDurationUs);

        public abstract RangedUri getSegmentUrl(Representation representation, long sequenceNumber);

        /**
         * When there is no timeline, this returns the end of the segment that follows the first
         * available one by getSegmentNumber, minus timeOffset.
         */
        public long getSegmentTimeUs(long periodDurationUs, long periodTimeUs) {
            if (segmentTimeline != null) {
                return -9223372036854775807L;
            }

            long firstAvailableSegmentNum = getFirstAvailableSegment(periodDurationUs, periodTimeUs);
            long nextSegmentNum = firstAvailableSegmentNum
                    + getSegmentNumber(periodDurationUs, periodTimeUs);
            long nextSegmentStartTime = getSegmentStartUs(nextSegmentNum);
            long nextSegmentDuration = getSegmentDurationUs(nextSegmentNum, periodDurationUs);
            // Continuing the example in getSegmentNumber: 1 + 5 = 6, segment 6 starts at 10 s and
            // lasts 2 s, so the result is 12000000.
            return nextSegmentStartTime + nextSegmentDuration - timeOffset;
        }


        /**
         * True exactly when a timeline is present; SegmentList overrides this to always return
         * true.
         */
        public boolean isExplicit() {
            return segmentTimeline != null;
        }

        public final long getSegmentDurationUs(long sequenceNumber, long periodDurationUs) {
            if (segmentTimeline != null) {
                // The position sequenceNumber - startNumber must lie inside the timeline, or
                // List.get throws. The division truncates toward zero.
                long duration = segmentTimeline.get((int) (sequenceNumber - startNumber)).duration;
                return (duration * 1000000L) / timescale;
            }
            long segmentCount = getSegmentCount(periodDurationUs);
            // The last segment of a bounded list ends with the period.
            if (segmentCount != -1
                    && sequenceNumber == (getFirstSegmentNum() + segmentCount - 1)) {
                // Example: a 9 s period with 2 s segments starting at 1 gives count 5; segment 5
                // starts at 8 s, so it lasts 1 s rather than 2 s.
                long segmentEndTimeUs = periodDurationUs;
                long segmentStartTimeUs = getSegmentStartUs(sequenceNumber);
                return (segmentEndTimeUs - segmentStartTimeUs);
            }

            return (duration * 1000000L) / timescale;
        }


        /**
         * Finds the segment that covers timeUs, clamped to the first segment and, for a bounded
         * count, to the last one.
         */
        public long getSegmentNumForTime(long timeUs, long periodDurationUs) {
            long segmentCount = getSegmentCount(periodDurationUs);

            if (segmentCount == 0) {
                return (getFirstSegmentNum());
            }


            if (segmentTimeline == null) {
                long durationUs = (duration * 1000000L) / timescale;
                // Example: startNumber 1 and 2 s segments give 1 + 5000000/2000000 = 3 for 5 s.
                // For -3 s the division gives -1, so the number 0 is clamped to 1.
                long segmentNumber = startNumber + (timeUs / durationUs);
                if (segmentNumber < getFirstSegmentNum()) {
                    return (getFirstSegmentNum());
                } else if (segmentCount == -1) {
                    return (segmentNumber);
                } else {
                    // Bounded counts stop at the last segment, first + count - 1.
                    return (Math.min(segmentNumber, getFirstSegmentNum() + segmentCount - 1));
                }
            }

            // Binary search over the segment start times of the explicit timeline.
            long lowIndex = getFirstSegmentNum();
            long highIndex = getFirstSegmentNum() + segmentCount - 1;

            while (lowIndex <= highIndex) {
                long midIndex = lowIndex + (highIndex - lowIndex) / 2;
                long midTimeUs = getSegmentStartUs(midIndex);
                if (midTimeUs < timeUs) {
                    lowIndex = midIndex + 1;
                } else if (midTimeUs > timeUs) {
                    highIndex = midIndex - 1;
                } else {
                    return (midIndex);
                }
            }
            // When timeUs lies before the first start, lowIndex never moves and the first segment
            // is returned; otherwise highIndex is the last segment starting before timeUs. Example
            // with starts at 0, 2 and 4 s (numbers 1 to 3) and timeUs at 3 s: the search ends with
            // low 3 and high 2, so the result is 2.
            return (lowIndex == getFirstSegmentNum() ? lowIndex : highIndex);
        }

        /**
         * Only the timeline branch subtracts presentationTimeOffset. The fixed-duration branch
         * measures from startNumber alone.
         */
        public final long getSegmentStartUs(long sequenceNumber) {
            long unscaledSegmentStart;
            if (segmentTimeline != null) {
                long segmentStartTime = segmentTimeline.get((int) (sequenceNumber - startNumber)).startTime;
                unscaledSegmentStart = (segmentStartTime - presentationTimeOffset);
            } else {
                unscaledSegmentStart = (sequenceNumber - startNumber) * duration;
            }
            // Example: a timeline start of 270000 with offset 90000 at timescale 90000 gives
            // 2000000 microseconds.
            return Util.scaleLargeTimestamp(unscaledSegmentStart, 1000000, timescale);
        }
    }


    public static final class SegmentList extends MultiSegmentBase {

        public final List<RangedUri> segments;


        public SegmentList(
                RangedUri initialization,
                long timescale,
                long presentationTimeOffset,
                long startNumber,
                long duration,
                List<TimelineElement> segmentTimeline,
                long timeOffset,
                List<RangedUri> segments,
                long timeShiftBufferDepth,
                long periodStartOffset) {
            super(
                    initialization,
                    timescale,
                    presentationTimeOffset,
                    startNumber,
                    duration,
                    segmentTimeline,
                    timeOffset,
                    timeShiftBufferDepth,
                    periodStartOffset);
            this.segments = segments;
        }

        @Override
        public long getSegmentCount(long periodDurationUs) {
            // The list size is never -1, so a SegmentList is always bounded.
            return segments.size();
        }

        @Override
        public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
            // The position sequenceNumber - startNumber must be inside the list, or List.get
            // throws.
            return segments.get((int) (sequenceNumber - startNumber));
        }

        @Override
        public boolean isExplicit() {
            return true;
        }
    }


    public static final class SegmentTemplate extends MultiSegmentBase {

        public final UrlTemplate initializationTemplate;
        public final UrlTemplate mediaTemplate;

        /**
         * -1 means no end number was given, and getSegmentCount then falls back to the period
         * duration.
         */
        public final long endNumber;


        public SegmentTemplate(
                RangedUri initialization,
                long timescale,
                long presentationTimeOffset,
                long startNumber,
                long endNumber,
                long duration,
                List<TimelineElement> segmentTimeline,
                long timeOffset,
                UrlTemplate initializationTemplate,
                UrlTemplate mediaTemplate,
                long timeShiftBufferDepth,
                long periodStartOffset) {
            super(
                    initialization,
                    timescale,
                    presentationTimeOffset,
                    startNumber,
                    duration,
                    segmentTimeline,
                    timeOffset,
                    timeShiftBufferDepth,
                    periodStartOffset);
            this.initializationTemplate = initializationTemplate;
            this.mediaTemplate = mediaTemplate;
            this.endNumber = endNumber;
        }

        @Override
        public RangedUri getInitialization(Representation representation) {
            if (initializationTemplate != null) {
                Format format = representation.format;
                String urlString =
                        initializationTemplate.buildUri(format.id, 0, format.bitrate, 0);
                return new RangedUri(urlString, 0, -1);
            } else {
                return super.getInitialization(representation);
            }
        }

        /**
         * Precedence is timeline size, then the inclusive range startNumber..endNumber (start 1
         * and end 5 give 5), then the period duration, and otherwise -1.
         */
        @Override
        public long getSegmentCount(long periodDurationUs) {
            if (segmentTimeline != null) {
                return segmentTimeline.size();
            } else if (endNumber != -1) {
                return endNumber - startNumber + 1;
            } else if (periodDurationUs != -9223372036854775807L) {
                // BigInteger keeps the products periodDurationUs*timescale and duration*1000000
                // from overflowing long.
                BigInteger
                        numerator = BigInteger.valueOf(periodDurationUs).multiply(BigInteger.valueOf(timescale));
                BigInteger
                        denominator = BigInteger.valueOf(duration).multiply(BigInteger.valueOf(1000000L));
                // Rounds up, so a partial last segment still counts. Example: a 9000000 us period
                // at timescale 90000 with duration 180000 gives 8.1e11/1.8e11 = 4.5, rounded up to
                // 5.
                return com.google.common.math.BigIntegerMath.divide(numerator, denominator, RoundingMode.CEILING)
                        .longValue();
            } else {
                return -1;
            }
        }

        @Override
        public RangedUri getSegmentUrl(Representation representation, long sequenceNumber) {
            long time;
            if (segmentTimeline != null) {
                // The time passed to the template stays in timescale units. Unlike
                // getSegmentStartUs, it does not subtract presentationTimeOffset.
                time = segmentTimeline.get((int) (sequenceNumber - startNumber)).startTime;
            } else {
                time = (sequenceNumber - startNumber) * duration;
            }
            Format format = representation.format;
            String uriString =
                    mediaTemplate.buildUri(format.id, sequenceNumber, format.bitrate, time);
            return new RangedUri(uriString, 0, -1);
        }
    }


    /**
     * One timeline entry giving a segment's start time and duration in timescale units.
     */
    public static final class TimelineElement {


        public final long duration;

        public final long startTime;


        /**
         * The constructor takes startTime first, the reverse of the field declaration order.
         */
        public TimelineElement(long startTime, long duration) {
            this.startTime = startTime;
            this.duration = duration;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            TimelineElement other = (TimelineElement) o;
            return startTime == other.startTime && duration == other.duration;
        }

        @Override
        public int hashCode() {
            // Each long is cut to an int before mixing. For example, start 2 and duration 3 give
            // 2*31+3 = 65.
            return (((int) startTime) * 31) + (int) duration;
        }
    }
}
