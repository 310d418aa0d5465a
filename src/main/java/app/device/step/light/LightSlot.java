/*
 * Base type holding a light's integer slot index, set by the constructor.
 */
package app.device.step.light;

public abstract class LightSlot {
    public int index;

    public LightSlot(int index) {
        this.index = index;
    }
}
