/*
 * Handles a response frame by first passing the bytes to the inherited parse, then reading a
 * sequence number and a response time from fixed offsets.
 */
package app.device.response;

import app.comm.frame.response.ResponseFrame;

import java.nio.ByteBuffer;

public class DeviceResponseParser extends ResponseFrame {

    public final String logTag = DeviceResponseParser.class.getSimpleName();
    public Long responseTimeMs;

    public DeviceResponseParser() {
        super(15, 0xB2);
    }

    @Override
    public void onFrame(byte[] bytes) {
        this.parse(bytes);

        // Reads bytes 10 to 12 as a little-endian 24-bit value; the leading zero byte keeps the
        // int non-negative.
        int sequenceNumber = ByteBuffer.wrap(new byte[] { 0, bytes[12], bytes[11], bytes[10] }).getInt();

        final int highByte = bytes[13] & 0xFF;
        final int lowByte = bytes[14] & 0xFF;
        final boolean noTime = highByte == 0xFF & lowByte == 0xFF;

        if (noTime) {
            this.responseTimeMs = 0L;
        }
        else {
            // Big-endian count of 10 ms units, e.g. bytes 0x01, 0x2C give 300 * 10 = 3000 ms;
            // 0xFF, 0xFF marks no time and yields 0.
            this.responseTimeMs = (lowByte + highByte * 256) * 10L;
        }
    }
}
