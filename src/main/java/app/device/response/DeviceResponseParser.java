package app.device.response;

import app.comm.frame.response.ResponseFrame;

import java.nio.ByteBuffer;

/**
 * Reads a fixed-layout device response. Bytes 10 to 14 carry the sequence number and the response
 * time.
 */
public class DeviceResponseParser extends ResponseFrame {

    public final String logTag = DeviceResponseParser.class.getSimpleName();
    public Long responseTimeMs;

    public DeviceResponseParser() {
        super(15, 178);
    }

    @Override
    public void onFrame(byte[] bytes) {
        this.parse(bytes);

        String logMessage = "=== hex: " + toHex(bytes);

        // Bytes 10 to 12 form a little-endian 24-bit number: 01 02 03 gives 0x030201.
        int sequenceNumber = ByteBuffer.wrap(new byte[] { 0, bytes[12], bytes[11], bytes[10] }).getInt();

        final int byte1 = (int) bytes[13] & 0xFF;
        final int byte2 = (int) bytes[14] & 0xFF;
        final boolean result = byte1 == 0xFF & byte2 == 0xFF;

        if (result) {
            this.responseTimeMs = 0L;
        }
        else {
            // Big-endian count of 10 ms units: 0x01 0x2C gives 300 * 10 = 3000 ms. FF FF yields 0
            // instead.
            this.responseTimeMs = Long.valueOf(byte2 + byte1 * 256) * 10L;
        }

        logMessage = "=== byte1: " + byte1 + ", byte2: " + byte2 + ", responseTimeInMs: " + this.responseTimeMs;
    }
}
