/*
 * Holds a named, initially empty list of light entries and can return the subset whose template
 * device type mask contains every bit of a given mask.
 */
package app.device.light;

import java.util.ArrayList;

public class LightGroup {
    public String name;
    public ArrayList<LightEntry> lights;

    public LightGroup(String name) {
        this.name = name;
        this.lights = new ArrayList();
    }

    public ArrayList<LightEntry> filterByMask(Integer mask) {
        ArrayList<LightEntry> filteredLights = new ArrayList<>();
        for (LightEntry light : this.lights) {
            // Keeps a light only if all mask bits are set in its template mask, e.g. mask 0b0101
            // matches 0b0111 but not 0b0110; mask 0 matches every light.
            if ((mask & light.info.deviceTypeMask) == mask) {
                filteredLights.add(light);
            }
        }

        return filteredLights;
    }
}
