/*
 * Holds two frame codes added in this order on construction. Neither code is a key in
 * FrameClassRegistry.
 */
package app.brain.index;

import java.util.ArrayList;

public final class TestFrameCodes extends ArrayList<Integer> {

    public TestFrameCodes() {
        add(0x78);
        add(0x90);
    }
}
