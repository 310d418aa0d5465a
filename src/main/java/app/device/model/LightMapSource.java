/*
 * Keeps the app's lists of gates, LED screens and lights, loaded from saved addresses and updated
 * from Bluetooth replies. Replies arrive through a DeviceHandler registered on the link, which
 * sends sensor responses to handleStatus and probe responses to handleAddress; both update the
 * matching device and tell every DeviceListener. New devices are added only while pairing is
 * enabled, and are then saved and put in the frame buffer's own-device set. requestStatus clears
 * each device's state before polling it, so a device that does not reply stays inactive with zero
 * battery. shutdownDevices sends off frames to every light, then disconnects and turns the adapter
 * off.
 */
package app.device.model;

import app.util.AppUtils;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import app.bluetooth.BluetoothLink;
import app.comm.frame.request.ExtendedFrame;
import app.comm.frame.request.SimpleFrame;
import app.comm.frame.request.flagged.FlaggedFrame;
import app.comm.frame.response.SensorResponse;
import app.comm.frame.response.status.ProbeResponse;
import app.data.prefs.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.valdedor.brain.App;
import pl.valdedor.brain.R;

public class LightMapSource {
    public final static String TAG = "e";

    /**
     * Decides whether handleStatus may add unknown addresses; false by default, changed through
     * setPairingEnabled.
     */
    public Boolean pairingEnabled = false;
    public boolean defaultLightAdded = false;

    public BluetoothLink bluetooth;
    public AppSettings storage;

    public List<DeviceListener> listeners;

    public List<Gate> gates;
    public List<LedScreen> ledScreens;
    public List<Light> lights;
    public App app;
    /**
     * Allowed address prefixes, as the integer value of an address's first two hex digits; replies
     * with any other prefix are dropped.
     */
    public final List<Integer> whitelist;

    /**
     * Built by a field initializer, so it already exists when the constructor body registers it
     * with the link.
     */
    public Handler handler = new DeviceHandler(this);

    /**
     * Devices restored from storage start with on false, active false and battery zero until a
     * reply arrives.
     */
    public LightMapSource(BluetoothLink bluetooth, AppSettings storage, App app, List<Integer> whitelist) {
        this.app = app;
        listeners = new ArrayList<>();

        gates = new ArrayList<>();
        ledScreens = new ArrayList<>();
        lights = new ArrayList<>();

        this.storage = storage;
        this.whitelist = whitelist;
        // With no link, no handler is registered and the bluetooth field keeps its null.
        if (bluetooth != null) {
            this.bluetooth = bluetooth;

            bluetooth.addListener(handler);
        }

        for (String loadedGate : this.storage.getSavedGates()) {
            gates.add(new Gate(loadedGate));
        }

        for (String loadedLedScreen : this.storage.getSavedLedScreens()) {
            ledScreens.add(new LedScreen(loadedLedScreen));
        }

        for (String loadedLight : this.storage.getSavedLights()) {
            lights.add(new Light(loadedLight));
        }
    }

    /**
     * Static entry used by DeviceHandler for sensor responses; forwards to the instance method.
     */
    public static void dispatchStatus(LightMapSource lightMapSource, SensorResponse obj) {
        lightMapSource.handleStatus(obj);
    }

    /**
     * Matches case-insensitively, skips entries with a null address and returns the first hit, or
     * null for a null or unknown address.
     */
    public final LedScreen findLedScreen(String address) {
        if (address == null) {
            return null;
        }
        for (LedScreen device : ledScreens) {
            if (null == device.address) {
                continue;
            }
            String addressLower = device.address.toLowerCase();
            if (addressLower.toLowerCase().equals(address.toLowerCase())) {
                return device;
            }
        }

        return null;
    }

    /**
     * Same case-insensitive lookup as findLedScreen, over the light list; for example "ab12" finds
     * a light saved as "AB12".
     */
    public final Light findLight(String address) {
        if (address == null) {
            return null;
        }
        for (Light device : lights) {
            if (null == device.address) {
                continue;
            }
            String addressLower = device.address.toLowerCase();
            if (addressLower.toLowerCase().equals(address.toLowerCase())) {
                return device;
            }
        }

        return null;
    }

    /**
     * Returns at once; the frames, the disconnect and the adapter shutdown all run on a new
     * thread.
     */
    public void shutdownDevices() {
        Thread requesterThread = new Thread(() -> {
            try {
                // Switch off the other lights first, the directly connected one last
                for (int i = lights.size(); --i >= 0; ) {
                    // Walks the list from the end; this first pass sends only to lights whose on
                    // flag is false, so the default light, created with on true, is left for the
                    // second pass.
                    Light lightRef = lights.get(i);
                    if (lightRef.on == true) {
                        continue;
                    }
                    // Each light gets the same off frame three times, 30 ms apart, so one light
                    // takes about 90 ms.
                    for (int j = 0; j < 3; j++) {
                        SystemClock.sleep(30);
                        bluetooth.writeRequest(new ExtendedFrame(lightRef.address, 0, 0));
                    }
                }
                // Second pass, again from the end, reaches only lights with on true.
                for (int i = lights.size(); --i >= 0; ) {
                    Light lightRef = lights.get(i);
                    if (lightRef.on == false) {
                        continue;
                    }
                    for (int j = 0; j < 3; j++) {
                        SystemClock.sleep(30);
                        bluetooth.writeRequest(new ExtendedFrame(lightRef.address, 0, 0));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Gate refresh loop. " + e.getMessage());
                Crashlytics.logException(e);
            }
            // Reached whether or not the loops threw, so the link is closed even after a failed
            // write.
            bluetooth.disconnect();
            // The adapter is turned off only when the link reports Bluetooth available and the
            // adapter is enabled.
            if (!bluetooth.bluetoothUnavailable && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                BluetoothAdapter.getDefaultAdapter().disable();
            }
        });
        requesterThread.start();
    }

    /**
     * Static entry used by DeviceHandler for probe responses; forwards to the instance method.
     */
    public static void dispatchAddress(LightMapSource lightMapSource, ProbeResponse obj) {
        lightMapSource.handleAddress(obj);
    }

    /**
     * Case-insensitive lookup like findLight over the gate list; a null address, or a gate with a
     * null address, never matches.
     */
    public final Gate findGate(String address) {
        if (address == null) {
            return null;
        }
        for (Gate device : gates) {
            if (device.address != null && device.address.toLowerCase().equals(address.toLowerCase())) {
                return device;
            }
        }

        return null;
    }

    /**
     * Adds the light the phone is directly connected to, at most once and only while the link is
     * connected.
     */
    public void addDefaultLight() {
        if (defaultLightAdded == true) {
            return;
        }
        if (bluetooth.isConnected() == false) {
            return;
        }
        String addressToFind;
        if (!bluetooth.isConnected()) {
            addressToFind = null;
        } else {
            addressToFind = bluetooth.connectedAddress;
            if (addressToFind != null) {
                // Strips the name prefixes, line breaks and spaces, so a name like "TYL_ 1A2B\r\n"
                // becomes "1A2B".
                addressToFind = addressToFind
                        .replace("SIRB_", "")
                        .replace("TYL_", "")
                        .replace("TYB_", "")
                        .replace("TYF_", "")
                        .replaceAll("\\n", "")
                        .replaceAll("\\r", "")
                        .replace(" ", "");
            }
        }
        Light device = findLight(addressToFind);
        // If a saved light already has this address it is kept as is and defaultLightAdded stays
        // false, so a later call repeats the check.
        if (device != null) {
            return;
        }
        // Inserted at index 0 with on true, so shutdownDevices switches it off in its second, last
        // pass.
        device = new Light(addressToFind, true);
        lights.add(0, device);

        defaultLightAdded = true;
    }

    /**
     * Blocks the calling thread for about 500 ms per gate and 200 ms per LED screen or light.
     */
    public void requestStatus() {
        if (gates != null) {
            // State is cleared before each request, so only a device whose reply is handled by
            // handleStatus becomes active again.
            for (int i = 0; i < gates.size(); i++) {
                gates.get(i).active = false;
                gates.get(i).battery = 0.0f;
                gates.get(i).illuminatorBattery = 0.0f;

                sendStatusRequest(gates.get(i).address);
                SystemClock.sleep(300);
                String addr = gates.get(i).address;
                // Gates also get a flagged frame, 300 ms after their status request.
                bluetooth.writeRequest(new FlaggedFrame(addr, true));
                SystemClock.sleep(200);
            }
        }
        if (ledScreens != null) {
            for (int i = 0; i < ledScreens.size(); i++) {
                ledScreens.get(i).active = false; // active
                ledScreens.get(i).battery = 0.0f; // battery

                // Screens and lights get the same status request twice, 100 ms apart.
                sendStatusRequest(ledScreens.get(i).address);
                SystemClock.sleep(100);
                sendStatusRequest(ledScreens.get(i).address);
                SystemClock.sleep(100);
            }
        }
        if (lights != null) {
            for (int i = 0; i < lights.size(); i++) {
                // Active
                lights.get(i).active = false;
                // Battery
                lights.get(i).battery = 0.0f;

                sendStatusRequest(lights.get(i).address);
                SystemClock.sleep(100);
                sendStatusRequest(lights.get(i).address);
                SystemClock.sleep(100);
            }
        }
    }

    /**
     * Keys are list positions, so the default light, when it has been added, is key 0.
     */
    public HashMap<Integer, String> getLightAddresses() {

        HashMap<Integer, String> lightAddresses =
                new HashMap<>();


        for (int i = 0; i < lights.size(); i++) {
            lightAddresses.put(i, lights.get(i).address);
        }
        return lightAddresses;
    }

    /**
     * A probe reply marks a known device inactive with zero battery and notifies listeners;
     * unknown addresses are ignored and nothing is added.
     */
    public final void handleAddress(ProbeResponse probeResponse) {
        String addressToFind = probeResponse.addressHex();
        // Checked in the order gate, "60" prefix, light, so the first rule that matches decides
        // the device type.
        if (AppUtils.isGateAddress(addressToFind)) {
            Gate device = findGate(addressToFind);
            if (device != null) { // is in list of connected devices
                // Active
                device.active = false;
                // Battery
                device.battery = 0.0f;

                device.illuminatorBattery = 0;
                notifyGate(device);
            }
        } else if (addressToFind.startsWith("60")) {
            LedScreen device = findLedScreen(addressToFind);
            if (device != null) { // is in list of connected devices
                // Active
                device.active = false;
                // Battery
                device.battery = 0.0f;

                notifyLedScreen(device);
            }
        } else if (AppUtils.isLightAddress(addressToFind)) {
            Light device = findLight(addressToFind);
            if (device != null) { // is in list of connected devices
                // Active
                device.active = false;
                // Battery
                device.battery = 0.0f;

                notifyLight(device);
            }
        }
    }

    /**
     * Applies a sensor reply: known devices get fresh readings and are marked active, and unknown
     * ones are added only while pairing is enabled.
     */
    public final void handleStatus(SensorResponse obj) {
        String addressToFind = obj.addressHex();
        // The first two characters are read as hex, so the address needs at least two hex digits;
        // "80A1" gives prefix 128, which must be in the whitelist.
        Integer prefix = Integer.parseInt(addressToFind.substring(0, 2), 16);
        if (!whitelist.contains(prefix)) {
            Log.w(TAG, "New device found - not whitelisted: prefix='" + prefix + "'");
            return;
        } else if (AppUtils.isGateAddress(addressToFind)) { // gate
            addressToFind = obj.addressHex();
            Gate device = findGate(addressToFind);
            if (device == null) { // new device
                if (!pairingEnabled) {
                    return;
                }

                device = new Gate(addressToFind);
                gates.add(device);

                // A new device is added to the frame buffer's own-device set and saved, so the
                // constructor restores it next time.
                bluetooth.connection.frameBuffer.myDevices.add(addressToFind);
                storage.saveGate(addressToFind);
            }

            // Battery
            if (obj.pulseCount > 0) {
                // When the reply has a positive pulse count the illuminator battery is shown as
                // zero; otherwise it takes the backup voltage.
                device.illuminatorBattery = 0;
            } else {
                device.illuminatorBattery = obj.backupVoltage;
            }
            device.battery = obj.supplyVoltage;
            device.active = true;

            notifyGate(device);
        } else if (addressToFind.startsWith("60")) { // LED screen
            addressToFind = obj.addressHex();
            LedScreen device = findLedScreen(addressToFind);
            if (device == null) { // new device
                if (!pairingEnabled) {
                    return;
                }

                device = new LedScreen(addressToFind);
                ledScreens.add(device);

                bluetooth.connection.frameBuffer.myDevices.add(addressToFind);
                storage.saveLedScreen(addressToFind);
            }

            device.battery = obj.supplyVoltage;
            device.active = true;

            notifyLedScreen(device);
        } else if (AppUtils.isLightAddress(addressToFind) || addressToFind.startsWith("80")) { // light
            addressToFind = obj.addressHex();

            Light light = findLight(addressToFind);
            if (light == null) { // new device
                if (!pairingEnabled) {
                    return;
                }

                // No more than six lights: a new light beyond six is refused with a long toast and
                // is neither listed nor saved.
                if (lights.size() >= 6) {
                    Toast.makeText(
                            app,
                            app.getString(R.string.device_manager_max_lights, 6),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                light = new Light(addressToFind);
                lights.add(light);

                bluetooth.connection.frameBuffer.myDevices.add(addressToFind);
                storage.saveLight(addressToFind);
            }

            light.battery = obj.supplyVoltage;
            light.active = true;

            notifyLight(light);
        }
    }

    /**
     * Sends a plain frame addressed to one device; the replies come back through the handler.
     */
    public final void sendStatusRequest(String addr) {
        bluetooth.writeRequest(new SimpleFrame(addr));
    }

    /**
     * Tells every registered listener, in the order they were added.
     */
    public final void notifyGate(Gate device) {
        for (DeviceListener l : listeners) {
            l.onGateChanged(device);
        }
    }

    /**
     * Like notifyGate, calls each listener synchronously on the caller's thread.
     */
    public final void notifyLedScreen(LedScreen device) {
        for (DeviceListener l : listeners) {
            l.onLedScreenChanged(device);
        }
    }

    public final void notifyLight(Light light) {
        for (DeviceListener l : listeners) {
            l.onLightChanged(light);
        }
    }

    /**
     * Affects only replies handled after the change; devices already in the lists stay.
     */
    public void setPairingEnabled(boolean enabled) {
        pairingEnabled = enabled;
    }
}
