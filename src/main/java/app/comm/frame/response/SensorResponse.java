/*
 * Parses a 23-byte status frame, command 0x21. It reads the header with parse, then decodes two
 * voltages and a pulse count from the payload into fields.
 */
package app.comm.frame.response;

import java.nio.ByteBuffer;

// Stan urzadzenia
public class SensorResponse extends ResponseFrame {

    public float supplyVoltage;
    public int pulseCount;
    public float backupVoltage;

    public SensorResponse() {
        super(23, 0x21);
    }

    @Override
    public void onFrame(byte[] bytes) {
        parse(bytes);

        // The scale is raw × 0.01 + 2.0 V, so raw 130 gives 3.30.
        supplyVoltage = (float) ((bytes[10] & 0xFF) * 0.01 + 2.0);

        byte internalTemp = bytes[11];
        byte ambientTemp = bytes[12];
        byte umreia = bytes[13];

        // Bytes 14 to 16 are read as a 24-bit little-endian value, with 0 padding the high byte.
        byte[] by = { 0, bytes[16], bytes[15], bytes[14] };
        int horPos = ByteBuffer.wrap(by).getInt();
        pulseCount = bytes[17] & 0xFF;
        backupVoltage = (float) ((bytes[18] & 0xFF) * 0.01 + 2.0);

        boolean ledOn = (bytes[20]  & 0xFF) > 0;
        boolean overheat =  (bytes[19] & 0xFF) > 0;
        int systemState = bytes[21] & 0xFF;
    }
}
