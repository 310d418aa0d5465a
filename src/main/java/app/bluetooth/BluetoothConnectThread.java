package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import app.comm.FrameBuffer;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens an RFCOMM socket to one device on its own thread. Once connected, it hands the socket to a
 * SocketThread that feeds the given FrameBuffer.
 */
public class BluetoothConnectThread extends Thread {
    public static final String TAG = "g";
    public BluetoothDevice device;
    public BluetoothSocket socket;
    public SocketThread connectedThread;

    public final FrameBuffer frameBuffer;

    public BluetoothConnectThread(BluetoothDevice device, FrameBuffer frameBuffer) {
        this.device = device;
        this.frameBuffer = frameBuffer;
    }

    /**
     * Tries an insecure (unauthenticated) socket first. If creating it throws, it logs and falls
     * back to the authenticated variant, whose IOException propagates to run().
     */
    public final BluetoothSocket createSocket(BluetoothDevice device) throws IOException {
        try {
            return device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")); //Standard serial port profile uuid
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e(TAG, "Could not create Insecure RFComm Connection", e);
            return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")); //Standard serial port profile uuid
        }
    }

    @Override
    public void run() {
        int timer;
        try {
            socket = createSocket(device);
            // This is a blocking call and will only return on a
            // successful connection or an exception

            socket.connect();
            // Polls up to 51 times at 100 ms (about 5.1 s) for isConnected; the SocketThread is
            // started whether or not it became true.
            timer = 0;
            while (!socket.isConnected() && timer <= 50) {
                Thread.sleep(100); //wait for the connection to be finished
                timer += 1;
            }
            connectedThread = new SocketThread(socket, frameBuffer);
            connectedThread.start();
        } catch (IOException e) {
            Crashlytics.logException(e);
            Log.e(TAG, "connect exception: " + e.getLocalizedMessage());
            //Cleanup
            try {
                // On failure the socket is closed and cleared, so cancel will not close it a
                // second time.
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (IOException closeException) {
                Crashlytics.logException(closeException);
                Log.e(TAG, "close exception: " + closeException.getLocalizedMessage());
            }
        } catch (InterruptedException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Closing the socket from another thread makes a blocking connect() in run() throw
     * IOException, which ends the thread.
     */
    public void cancel() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }
}
