/*
 * Stand-in for the Bluetooth master unit (TYB_/TYL_/TYF_ + its 6-hex id) and the lights, gates and
 * LED screens paired with it: the other end of the app's RFCOMM link, which this machine does not
 * have. Plain Java over two streams. Frames both ways start with a byte counting the bytes that
 * follow; answers carry the sender id at bytes 4..6 and the command at byte 9.
 *  - status request (command 0x10) to a device it has and that is on -> 23-byte 0x21 sensor frame
 *    from that id with the device's supply (and backup) voltage;
 *  - step frame (byte 1 = 0x37) -> for each active slot whose id bytes match one of its devices, a
 *    15-byte 0xB2 from that device's full id with the next reaction time its caller gave, sent that
 *    long after the step; with no time left, FF FF after the step's timeout. A new step drops the
 *    answers still pending from the one before;
 *  - action 0x40 (0, 0) switches the addressed device off -> 0x91 from it; an off device answers nothing.
 *
 * Usage:
 *   StandInMasterUnit unit = new StandInMasterUnit("7800A1", "9000B2"); // its own id, then its devices
 *   unit.start(fromApp, toApp);      // reads what the app writes, writes its answers (own threads)
 *   unit.reactionTimes(320, 410);    // ms reported by the next hits (null = a miss)
 *   unit.setVoltage("9000B2", 3.6f); // supply voltage in its 0x21 frames (default 4.0 V)
 *   unit.announce("9000C3");         // a new device asks to pair: unsolicited 0x21 from it
 *   unit.switchOff("9000B2");        // that device goes off: 0x91
 *   unit.received();                 // the frames the app wrote so far, whole
 *   unit.stop();                     // closes its end: the app's reads end
 */
package app.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StandInMasterUnit {

    /** Its devices (its own id first), each with its supply voltage; ids upper-case. */
    private final Map<String, Float> devices = new LinkedHashMap<>();
    private final List<String> off = new ArrayList<>();
    private final ArrayDeque<Integer> reactionTimes = new ArrayDeque<>();
    private final List<byte[]> received = new ArrayList<>();
    private final List<Future<?>> pendingHits = new ArrayList<>();
    private int stepCount = 0;

    private InputStream in;
    private OutputStream out;
    private Thread reader;
    /** One thread writes every answer: a pipe breaks once the thread that last wrote to it ends. */
    private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in unit writer");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running;

    public StandInMasterUnit(String ownId, String... deviceIds) {
        devices.put(ownId.toUpperCase(), 4.0f);
        for (String id : deviceIds) {
            devices.put(id.toUpperCase(), 4.0f);
        }
    }

    public synchronized void start(InputStream fromApp, OutputStream toApp) {
        in = fromApp;
        out = toApp;
        running = true;
        reader = new Thread(this::readLoop, "stand-in unit reader");
        reader.setDaemon(true);
        reader.start();
    }

    /** The unit goes away: it stops answering and closes its end of the link. */
    public void stop() {
        running = false;
        writer.shutdownNow();
        try {
            out.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Reaction times in ms for the next hits, in order; a null is a miss. */
    public synchronized void reactionTimes(Integer... ms) {
        for (Integer t : ms) {
            reactionTimes.add(t == null ? -1 : t);
        }
    }

    public synchronized void setVoltage(String id, float volts) {
        devices.put(id.toUpperCase(), volts);
    }

    /** A device new to the unit asks to pair: the unit takes it and sends its 0x21 unasked. */
    public synchronized void announce(String id) {
        devices.put(id.toUpperCase(), 4.0f);
        off.remove(id.toUpperCase());
        send(sensorFrame(id.toUpperCase()), 0);
    }

    public synchronized void switchOff(String id) {
        if (!off.contains(id.toUpperCase())) {
            off.add(id.toUpperCase());
            send(frame(id.toUpperCase(), 0x91, new byte[]{0}), 0);
        }
    }

    public synchronized List<byte[]> received() {
        return new ArrayList<>(received);
    }

    // The app writes from short-lived threads, and a pipe's read throws once its last writer has
    // ended: only what is available is read, and the loop polls.
    private void readLoop() {
        ArrayList<Byte> buffer = new ArrayList<>();
        byte[] chunk = new byte[256];
        while (running) {
            try {
                int n = in.available();
                if (n == 0) {
                    Thread.sleep(5);
                    continue;
                }
                n = in.read(chunk, 0, Math.min(n, chunk.length));
                for (int i = 0; i < n; i++) {
                    buffer.add(chunk[i]);
                }
                while (!buffer.isEmpty() && buffer.size() >= (buffer.get(0) & 0xFF) + 1) {
                    byte[] frame = new byte[(buffer.get(0) & 0xFF) + 1];
                    for (int i = 0; i < frame.length; i++) {
                        frame[i] = buffer.remove(0);
                    }
                    onFrame(frame);
                }
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private synchronized void onFrame(byte[] frame) {
        received.add(frame);
        if (frame.length > 1 && frame[1] == 0x37) {
            onStep(frame);
            return;
        }
        if (frame.length < 10) {
            return;
        }
        String target = hex(frame[1]) + hex(frame[2]) + hex(frame[3]);
        if (!devices.containsKey(target) || off.contains(target)) {
            return;
        }
        int command = frame[9] & 0xFF;
        if (command == 0x10) {
            send(sensorFrame(target), 0);
        } else if (command == 0x40 && frame.length >= 12 && frame[10] == 0 && frame[11] == 0) {
            switchOff(target);
        }
    }

    private void onStep(byte[] frame) {
        for (Future<?> f : pendingHits) {
            f.cancel(false);
        }
        pendingHits.clear();
        stepCount++;
        int timeoutMs = (frame[2] & 0xFF) * 100;
        int active = frame[3] & 0xFF;
        for (int slot = 0; 8 + slot * 9 + 1 < frame.length; slot++) {
            if ((active & (1 << slot)) == 0) {
                continue;
            }
            String idTail = hex(frame[8 + slot * 9]) + hex(frame[9 + slot * 9]);
            for (String id : devices.keySet()) {
                if (id.endsWith(idTail) && !off.contains(id)) {
                    int ms = reactionTimes.isEmpty() ? -1 : reactionTimes.poll();
                    int units = ms < 0 ? 0xFFFF : ms / 10;
                    byte[] data = {(byte) stepCount, (byte) (stepCount >> 8), (byte) (stepCount >> 16),
                            (byte) (units >> 8), (byte) units};
                    pendingHits.add(send(frame(id, 0xB2, data), ms < 0 ? timeoutMs : ms));
                    break;
                }
            }
        }
    }

    private byte[] sensorFrame(String id) {
        byte volts = (byte) Math.max(0, Math.min(255, Math.round((devices.get(id) - 2.0f) * 100)));
        // supply V, internal and ambient temperature, ?, position (3), pulses, backup V, overheat,
        // LED on, system state, unused
        return frame(id, 0x21, new byte[]{volts, 30, 22, 0, 0, 0, 0, 0, volts, 0, 0, 0, 0});
    }

    private static byte[] frame(String senderId, int command, byte[] data) {
        byte[] f = new byte[10 + data.length];
        f[0] = (byte) (f.length - 1);
        for (int i = 0; i < 3; i++) {
            f[4 + i] = (byte) Integer.parseInt(senderId.substring(i * 2, i * 2 + 2), 16);
        }
        f[9] = (byte) command;
        System.arraycopy(data, 0, f, 10, data.length);
        return f;
    }

    private Future<?> send(byte[] frame, long delayMs) {
        return writer.schedule(() -> {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                running = false;
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private static String hex(byte b) {
        return String.format("%02X", b & 0xFF);
    }
}
