/*
 * Performs one SNTP exchange over UDP and turns its four timestamps into clock offset, round-trip
 * delay and corrected time. requestTime builds a 48-byte client packet, stamps it with the
 * wall-clock send time and sends it to port 123. It reads the reply into the same buffer,
 * validates it and returns an eight-slot long array, which getClockOffset, getNtpTime,
 * getRoundTripDelay and getResponseTime read by the INDEX constants. The byte helpers convert
 * between big-endian unsigned fields, NTP timestamps and Unix milliseconds, and requestTime is
 * synchronized, so calls on one instance run one at a time.
 */
package com.zentezo.component.basetool.ntp;

import android.os.SystemClock;
import android.util.Log;

import com.zentezo.component.basetool.common.Logger;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpImpl implements SntpService {
    private static final String TAG = "SntpImpl";
    /**
     * Slots of the array from requestTime: 0 to 3 hold originate, receive, transmit and response
     * times in Unix milliseconds, 4 and 5 hold the raw 16.16 root delay and dispersion, 6 holds
     * the stratum, and 7 holds the elapsed-realtime reading at the reply.
     */
    private static final int INDEX_ORIGINATE_TIME = 0;
    private static final int INDEX_RECEIVE_TIME = 1;
    private static final int INDEX_TRANSMIT_TIME = 2;
    private static final int INDEX_RESPONSE_TIME = 3;
    private static final int INDEX_ROOT_DELAY = 4;
    private static final int INDEX_ROOT_DISPERSION = 5;
    private static final int INDEX_STRATUM = 6;
    private static final int INDEX_RESPONSE_TICKS = 7;
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    /**
     * Largest allowed gap, in milliseconds, between the echoed originate time and the wall clock
     * after the reply.
     */
    private static final long EXPECTED_MAX_REQ_RESPONSE_DELAY = 10000L;

    @Override
    public long getRoundTripDelay(long[] timeData) {
        // Transit time is total elapsed (T4 - T1) minus server processing (T3 - T2). With T1 1000,
        // T2 1600, T3 1610 and T4 1050 it is 50 - 10 = 40 ms.
        return timeData[INDEX_RESPONSE_TIME] - timeData[INDEX_ORIGINATE_TIME] - (timeData[INDEX_TRANSMIT_TIME] - timeData[INDEX_RECEIVE_TIME]);
    }

    @Override
    public long getResponseTime(long[] timeData) {
        // Returns the SystemClock.elapsedRealtime value taken when the reply arrived, not a
        // wall-clock time.
        return timeData[INDEX_RESPONSE_TICKS];
    }

    /**
     * Sends one query and returns the filled sample array. Any validation failure or I/O error is
     * logged and rethrown, and an opened socket is closed on both paths. rootDelayMax,
     * rootDispersionMax and serverResponseDelayMax are compared in milliseconds, and timeoutMillis
     * bounds the blocking receive.
     */
    @Override
    public synchronized long[] requestTime(String host, float rootDelayMax, float rootDispersionMax, int serverResponseDelayMax, int timeoutMillis) {
        BlockTracer2.enter(22119);
        long[] timeData;
        DatagramSocket socket = null;
        try {
            try {
                timeData = new long[8];
                // 48-byte NTP packet sent to port 123
                byte[] ntpMessage = new byte[48];
                // The host lookup runs before the socket exists, so a resolution failure leaves
                // socket null and the cleanup skips close.
                InetAddress address = InetAddress.getByName(host);
                DatagramPacket requestPacket = new DatagramPacket(ntpMessage, 48, address, 123);
                writeRequestHeader(ntpMessage);
                // The send time goes into the transmit field at offset 40; an NTP server copies it
                // into the originate field at offset 24 of its reply.
                long requestTime = System.currentTimeMillis();
                // This monotonic reading pairs with requestTime so the arrival time can be derived
                // without reading the wall clock again.
                long requestTicks = SystemClock.elapsedRealtime();
                writeTimestamp(ntpMessage, 40, requestTime);
                socket = new DatagramSocket();
                socket.setSoTimeout(timeoutMillis);
                socket.send(requestPacket);
                // The reply overwrites the same buffer, so every later read sees server data, not
                // the request.
                DatagramPacket responsePacket = new DatagramPacket(ntpMessage, 48);
                socket.receive(responsePacket);
                long responseTicks = SystemClock.elapsedRealtime();
                timeData[INDEX_RESPONSE_TICKS] = responseTicks;
                long originateTime = readTimestamp(ntpMessage, 24);
                long receiveTime = readTimestamp(ntpMessage, 32);
                long transmitTime = readTimestamp(ntpMessage, 40);
                // Arrival time is the send time plus monotonic elapsed time, so a wall-clock
                // change during the exchange does not shift it. For example, requestTime 1000 plus
                // 50 ms of ticks gives 1050.
                long responseTime = requestTime + (responseTicks - requestTicks);
                timeData[INDEX_ORIGINATE_TIME] = originateTime;
                timeData[INDEX_RECEIVE_TIME] = receiveTime;
                timeData[INDEX_TRANSMIT_TIME] = transmitTime;
                timeData[INDEX_RESPONSE_TIME] = responseTime;
                timeData[INDEX_ROOT_DELAY] = readUInt32(ntpMessage, 4);
                // Root delay is checked before mode, stratum and leap bits, so it is reported even
                // for replies that would fail those later checks.
                double rootDelay = fixedPointToDouble(timeData[INDEX_ROOT_DELAY]);
                if (rootDelay > ((double) rootDelayMax)) {
                    InvalidNtpServerResponseException rootDelayException = new InvalidNtpServerResponseException("Invalid response from NTP server. %s violation. %f [actual] > %f [expected]", new Object[]{"root_delay", Float.valueOf((float) rootDelay), Float.valueOf(rootDelayMax)});
                    BlockTracer2.exit(22119);
                    throw rootDelayException;
                }
                timeData[INDEX_ROOT_DISPERSION] = readUInt32(ntpMessage, 8);
                double rootDispersion = fixedPointToDouble(timeData[INDEX_ROOT_DISPERSION]);
                if (rootDispersion > ((double) rootDispersionMax)) {
                    InvalidNtpServerResponseException rootDispersionException = new InvalidNtpServerResponseException("Invalid response from NTP server. %s violation. %f [actual] > %f [expected]", new Object[]{"root_dispersion", Float.valueOf((float) rootDispersion), Float.valueOf(rootDispersionMax)});
                    BlockTracer2.exit(22119);
                    throw rootDispersionException;
                }
                // The low three bits hold the mode and the top two the leap indicator; the & 3
                // after the shift drops the byte's sign extension. For example, first byte 0x24
                // gives mode 4 and leap 0.
                byte firstByte = ntpMessage[0];
                byte mode = (byte) (firstByte & 7);
                // Only server (4) and broadcast (5) modes are accepted
                if (mode == 4 || mode == 5) {
                    byte leapIndicator = (byte) ((firstByte >> 6) & 3);
                    int stratum = toUnsignedInt(ntpMessage[1]);
                    timeData[INDEX_STRATUM] = stratum;
                    // Stratum 0 and values above 15 are rejected; values 1 to 15 pass.
                    if (!(stratum < 1 || stratum > 15)) {
                        // Leap indicator 3 means the server clock is not synchronized
                        if (leapIndicator != 3) {
                            // Same formula as getRoundTripDelay but taken as an absolute value; a
                            // delay equal to serverResponseDelayMax already fails because the test
                            // is >=.
                            double responseDelay = (double) Math.abs(responseTime - originateTime - (transmitTime - receiveTime));
                            if (responseDelay >= ((double) serverResponseDelayMax)) {
                                InvalidNtpServerResponseException responseDelayException = new InvalidNtpServerResponseException("%s too large for comfort %f [actual] >= %f [expected]", new Object[]{"server_response_delay", Float.valueOf((float) responseDelay), Integer.valueOf(serverResponseDelayMax)});
                                BlockTracer2.exit(22119);
                                throw responseDelayException;
                            }
                            // Compares the echoed originate time with the current wall clock; an
                            // echo 10000 ms or more away is rejected.
                            long requestDelay = Math.abs(originateTime - System.currentTimeMillis());
                            if (requestDelay >= EXPECTED_MAX_REQ_RESPONSE_DELAY) {
                                InvalidNtpServerResponseException requestDelayException = new InvalidNtpServerResponseException("Request was sent more than 10 seconds back " + requestDelay);
                                BlockTracer2.exit(22119);
                                throw requestDelayException;
                            }
                            Logger.Companion.getLogger().log(Log.DEBUG, TAG, "---- SNTP successful response from " + host);
                        } else {
                            InvalidNtpServerResponseException unsynchronizedException = new InvalidNtpServerResponseException("unsynchronized server responded for TrueTime");
                            BlockTracer2.exit(22119);
                            throw unsynchronizedException;
                        }
                    } else {
                        InvalidNtpServerResponseException stratumException = new InvalidNtpServerResponseException("untrusted stratum value for TrueTime: " + stratum);
                        BlockTracer2.exit(22119);
                        throw stratumException;
                    }
                } else {
                    InvalidNtpServerResponseException modeException = new InvalidNtpServerResponseException("untrusted mode value for TrueTime: " + (int) mode);
                    BlockTracer2.exit(22119);
                    throw modeException;
                }
            } catch (Exception e) {
                Logger.Companion.getLogger().log(Log.DEBUG, TAG, "---- SNTP request failed for " + host);
                BlockTracer2.exit(22119);
                throw e;
            }
        } catch (Throwable th) {
            if (socket != null) {
                socket.close();
            }
            BlockTracer2.exit(22119);
            throw sneakyThrow(th);
        }
        // On success the socket is closed only after the array is fully filled.
        socket.close();
        BlockTracer2.exit(22119);
        return timeData;
    }

    @Override
    public long getNtpTime(long[] timeData) {
        BlockTracer2.enter(22118);
        // Corrected time is the arrival time plus the offset; with the sample from getClockOffset,
        // 1050 + 580 = 1630.
        long ntpTime = timeData[INDEX_RESPONSE_TIME] + getClockOffset(timeData);
        BlockTracer2.exit(22118);
        return ntpTime;
    }

    @Override
    public long getClockOffset(long[] timeData) {
        // Mean of the two one-way differences, ((T2 - T1) + (T3 - T4)) / 2. With T1 1000, T2 1600,
        // T3 1610 and T4 1050 it gives (600 + 560) / 2 = 580 ms, with integer division truncating
        // toward zero.
        return ((timeData[INDEX_RECEIVE_TIME] - timeData[INDEX_ORIGINATE_TIME]) + (timeData[INDEX_TRANSMIT_TIME] - timeData[INDEX_RESPONSE_TIME])) / 2L;
    }

    // Converts a 16.16 fixed-point value to milliseconds
    public final double fixedPointToDouble(long value) {
        // Dividing by 65536 gives seconds and multiplying by 1000 gives milliseconds, folded into
        // / 65.536. A raw value of 65536 (1.0 s) becomes 1000 ms.
        return ((double) value) / 65.536d;
    }

    /**
     * Reads four bytes big-endian into a long, so values above Integer.MAX_VALUE stay positive;
     * bytes 00 01 00 00 give 65536.
     */
    public final long readUInt32(byte[] bytes, int offset) {
        BlockTracer2.enter(22122);
        byte b0 = bytes[offset];
        byte b1 = bytes[offset + 1];
        byte b2 = bytes[offset + 2];
        byte b3 = bytes[offset + 3];
        long value = (((long) toUnsignedInt(b0)) << 24) + (((long) toUnsignedInt(b1)) << 16) + (((long) toUnsignedInt(b2)) << 8) + ((long) toUnsignedInt(b3));
        BlockTracer2.exit(22122);
        return value;
    }

    // Reads an NTP timestamp (seconds since 1900 plus a 32-bit fraction) as Unix milliseconds
    public final long readTimestamp(byte[] bytes, int offset) {
        BlockTracer2.enter(22121);
        // For example, seconds 2208988801 and fraction 2147483648 (half of 2^32) give 1000 + 500 =
        // 1500 ms. A seconds field below the epoch offset yields a negative result.
        long seconds = (readUInt32(bytes, offset) - OFFSET_1900_TO_1970) * 1000L;
        long fraction = readUInt32(bytes, offset + 4) * 1000L / 4294967296L;
        BlockTracer2.exit(22121);
        return seconds + fraction;
    }

    public final int toUnsignedInt(byte value) {
        // Masking with 255 undoes sign extension, so byte -1 becomes 255.
        return value & 255;
    }

    // Writes Unix milliseconds as an NTP timestamp; the lowest fraction byte is random
    public final void writeTimestamp(byte[] bytes, int offset, long time) {
        BlockTracer2.enter(22120);
        // For example, time 1500 gives ntpSeconds 2208988801 and fraction 2147483648, written as
        // 80 00 00 before the random byte. readTimestamp turns these bytes back into 1500.
        long seconds = time / 1000L;
        long ntpSeconds = seconds + OFFSET_1900_TO_1970;
        bytes[offset++] = (byte) (ntpSeconds >> 24);
        bytes[offset++] = (byte) (ntpSeconds >> 16);
        bytes[offset++] = (byte) (ntpSeconds >> 8);
        bytes[offset++] = (byte) ntpSeconds;
        // The millisecond part is scaled to 2^32 by multiplying before dividing, which keeps
        // precision; 999 * 2^32 still fits in a long.
        long fraction = (time - seconds * 1000L) * 4294967296L / 1000L;
        bytes[offset++] = (byte) (fraction >> 24);
        bytes[offset++] = (byte) (fraction >> 16);
        bytes[offset++] = (byte) (fraction >> 8);
        bytes[offset] = (byte) (int) (Math.random() * 255.0d);
        BlockTracer2.exit(22120);
    }

    // Leap indicator 0, version 3, mode 3 (client)
    public final void writeRequestHeader(byte[] bytes) {
        // 27 is binary 00011011; the other header bytes stay zero from allocation.
        bytes[0] = 27;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails and the original throwable
        // propagates. The RuntimeException return type lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
