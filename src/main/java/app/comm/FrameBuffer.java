package app.comm;

import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import app.comm.frame.response.ResponseFrame;
import app.comm.frame.response.status.EmptyResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Joins the chunks read from the socket into whole response frames. Byte 0 of a frame holds its
 * length minus one, and byte 9 holds its command number.
 */
public class FrameBuffer {
    public static final String TAG = FrameBuffer.class.getSimpleName();

    public ArrayList<Byte> buffer;
    public ArrayList<Handler> observers;
    public float lastTimestamp = 1000000000;
    public List<String> myDevices = new ArrayList<>();
    public List<Integer> myCommands = new ArrayList<>();
    public HashMap<Integer, Class> commandClasses;

    public FrameBuffer(ArrayList<Handler> observers, HashMap<Integer, Class> commandClasses) {
        this.buffer = new ArrayList<>();
        this.observers = observers;
        this.commandClasses = commandClasses;
    }

    /**
     * Synchronized so that each chunk updates buffer and lastTimestamp as one step.
     */
    public synchronized void addBytes(byte[] bytes, float timestamp) {
        // more than 800 ms since the last chunk: drop leftovers of an unfinished frame
        if (timestamp > lastTimestamp + 800) {
            lastTimestamp = 1000000000;
            buffer.clear();
        }
        lastTimestamp = timestamp;

        logBytes(bytes);

        //to mozna cos zamienic zeby nie loopowac ciagle i robic collect
        for (byte b : bytes) {
            buffer.add(b);
        }
        // Nothing is parsed until 10 bytes are buffered, enough to reach the command byte at index
        // 9.
        if (buffer.size() < 10) {
            return;
        }

        try {
            byte lengthByte;
            do {
                lengthByte = buffer.get(0);
                // The length byte is read unsigned, plus one. For example, 0x0A gives an 11-byte
                // frame, and the largest frame is 256 bytes.
                int len = (lengthByte & 0xFF) + 1;
                // A length under 10 cannot hold a command byte. The bytes stay buffered until a
                // gap of more than 800 clears them.
                if (len < 10) {
                    //cos sie zesralo, czyta do dupy
                    return;
                }
                // Partial frame: keep the bytes and wait for the next chunk.
                if (buffer.size() < len) {
                    return;
                }
                //zbieraj bity dopoki nie zbierzesz lub wyjebie sie na tym
                byte[] frame = new byte[len];
                // Each remove(0) shifts the whole list, so copying one frame costs len times the
                // buffer size.
                for (int i = 0; i < len; i++) {
                    frame[i] = buffer.get(0);
                    buffer.remove(0);
                }
                parseFrame(frame);
            } while (buffer.size() != 0);
        }
        catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, "IndexOutOfBoundsException");
            Crashlytics.logException(ex);
            // Rethrown after logging, so the reading thread sees it.
            throw ex;
        }
    }

    public final void logBytes(byte[] bytes) {
        StringBuilder message = new StringBuilder();
        for (byte aByte : bytes) {
            message.append(aByte & 0xFF).append(" ");
        }
    }

    public final void parseFrame(byte[] frame) {
        byte command = frame[9];

        int commandNo = command & 0xFF;
        ResponseFrame obj = null;

        if (commandClasses.containsKey(commandNo)) {
            try {
                obj = (ResponseFrame) commandClasses.get(commandNo).newInstance();
                obj.onFrame(frame);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                obj = null;
            }
        } else {
            obj = new EmptyResponse();
        }

        // Null when the registered class could not be instantiated or could not read the frame.
        if (obj == null) {
            return;
        }

        //ramka jest przypisana do komendy, jesli jej nie znamy to nie wiemy to czyja jest.
        //jesli znamy to patrzymy na id urzadzenia i pole w obiekcie 'parse'
        //jesli to komenda systemowa.
        boolean isMyCommand = myCommands.contains(commandNo);
        boolean isMyDevice = myDevices.contains(obj.addressHex());

        // A frame goes out only if its command is in myCommands, or if the sender id (idA..idC as
        // upper-case hex) is in myDevices.
        if (!isMyCommand && !isMyDevice) {
            return;
        }

        //jesli rozpoznano ramke to trzeba poinformowac obserwatorow
        informObservers(commandNo, obj);
    }

    /**
     * Each non-null Handler gets what = command number, arg1 0, arg2 -1 and obj = the response.
     */
    private void informObservers(int commandNo, ResponseFrame obj) {
        for (Handler observer : observers) {
            if (observer != null) {
                observer.obtainMessage(commandNo, 0, -1, obj).sendToTarget();
            }
        }

        EventBus.getDefault().post(obj);
    }

    /**
     * Keeps the given list itself, so later changes to it are seen here.
     */
    public void setMyDevices(ArrayList<String> radioDevices) {
        this.myDevices = radioDevices;
    }
}
