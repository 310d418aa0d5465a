/*
 * Base for incoming frames. Subclasses pass in an expected total length. parse checks that length
 * and copies bytes 1 to 9 into the shared header fields. Byte 0 is the length prefix that
 * FrameBuffer used to cut out the frame, and byte 9 is the command.
 */
package app.comm.frame.response;

import java.util.ArrayList;

import app.comm.frame.Frame;
import pl.valdedor.brain.communication.exception.InvalidFrameLengthException;

public abstract class ResponseFrame extends Frame {

    public static final String TAG = ResponseFrame.class.getSimpleName();

    public abstract void onFrame(byte[] bytes);

    public int expectedLength;

    /**
     * Only the length is stored. The command field is filled from byte 9 by parse.
     */
    public ResponseFrame(int length, int command) {
        this.expectedLength = length;
    }

    public void parse(byte[] bytes) {
        ArrayList<Byte> b = new ArrayList<>();
        for (byte value : bytes) {
            b.add(value);
        }

        // The thrown exception is caught in FrameBuffer.parseFrame, which drops the frame.
        if (b.size() != expectedLength) {
            String message = "Invalid frame length. Desired: " + expectedLength + ", received: " + b.size();
            throw new InvalidFrameLengthException(message);
        }

        //może zamienic to na fora, ale juz zostanie tak
        addressA = b.get(1);
        addressB = b.get(2);
        addressC = b.get(3);
        idA = b.get(4);
        idB = b.get(5);
        idC = b.get(6);

        dataA = b.get(7);
        dataB = b.get(8);

        setCommand(b.get(9));
    }
}
