/*
 * Holds a list of frame codes with one entry, also a key in FrameClassRegistry.
 */
package app.brain.index;

import java.util.ArrayList;

public final class PollFrameCodes extends ArrayList<Integer> {

    public PollFrameCodes() {
        add(0x21);
    }
}
