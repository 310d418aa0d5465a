/*
 * Owns the streams of one connected BluetoothSocket. write sends request bytes. run is a blocking
 * read loop that passes each chunk of received bytes, with an elapsedRealtime timestamp, to a
 * shared FrameBuffer. The FrameBuffer rebuilds whole frames from the chunks. Stream errors are
 * logged rather than thrown.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import app.comm.FrameBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class SocketThread extends Thread {

    public static final String TAG = SocketThread.class.getSimpleName();

    public final InputStream input;
    public final OutputStream output;
    public final FrameBuffer frameBuffer;

    public SocketThread(BluetoothSocket socket, FrameBuffer frameBuffer) {
        // If getting a stream throws, the exception is logged and that field, and any not yet
        // fetched, stays null.
        InputStream tmpIn = null;
        OutputStream tmpOut = null;

        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }

        this.input = tmpIn;
        this.output = tmpOut;


        this.frameBuffer = frameBuffer;
    }

    // Sends List<Byte> as byte[] to the output stream
    public void write(List<Byte> data) {
        try {
            // Convert List<Byte> to byte[]
            byte[] byteArray = new byte[data.size()];
            for (int i = 0; i < byteArray.length; i++) {
                byteArray[i] = data.get(i);
            }

            // Write the byte array to the Bluetooth output stream
            output.write(byteArray, 0, byteArray.length);
            output.flush();

        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void run() {
        Log.i(TAG, "CommunicationThread.run()");
        // A single read takes at most 30 bytes, so longer frames arrive in several chunks that
        // FrameBuffer joins together.
        final byte[] buffer = new byte[30];

        while (true) {
            try {
                final int size = input.read(buffer);
                if (size > 0) {
                    // The buffer is reused on every read, so only the first size bytes are copied
                    // out.
                    byte[] chunk = Arrays.copyOf(buffer, size);
                    // The millisecond timestamp feeds FrameBuffer's 800 ms gap rule, which drops
                    // an unfinished frame after a pause.
                    frameBuffer.addBytes(chunk, SystemClock.elapsedRealtime());
                }
                // Waits 50 ms between reads.
                Thread.sleep(50);
            } catch (IOException e) {
                Crashlytics.logException(e);
                // A read failure, such as a closed socket, ends the loop and the thread.
                break;
            } catch (InterruptedException e) {
                // An interrupt is only logged, and reading goes on.
                Crashlytics.logException(e);
            }
        }
    }
}
