/*
 * Builds a lookup from integer frame codes to the classes bound to them, filled with four fixed
 * entries on construction.
 */
package app.brain.index;

import app.comm.frame.response.AckResponse;
import app.comm.frame.response.SensorResponse;
import app.comm.frame.response.status.ProbeResponse;
import app.device.response.DeviceResponseParser;

import java.util.HashMap;

/**
 * Maps frame codes to the classes bound to them.
 */
public final class FrameClassRegistry extends HashMap<Integer, Class> {

    public FrameClassRegistry() {
        put(0x21, SensorResponse.class);
        put(0x91, ProbeResponse.class);
        put(0xC1, AckResponse.class);
        // This class is also an event type in BrainSubscriberIndex.
        put(0xB2, DeviceResponseParser.class);
    }
}
