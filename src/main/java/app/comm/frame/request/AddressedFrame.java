/*
 * Base for outgoing frames. It sets the command byte and parses a six-hex-digit address into the
 * three address bytes. toBytes lays out the nine header bytes with no length prefix, and each
 * subclass adds its own payload and a length byte in front.
 */
package app.comm.frame.request;

import java.util.ArrayList;

import app.comm.frame.Frame;

//znacznik ze wysyłane
public abstract class AddressedFrame extends Frame implements Sendable {

    public static final String TAG = AddressedFrame.class.getSimpleName();

    public AddressedFrame(String address, int commandByte) {
        this.command = (byte) commandByte;

        // Without an address, all three address bytes are 0xFF.
        if (address == null) {
            byte addr = Integer.decode("0xFF").byteValue();
            addressA = addr;
            addressB = addr;
            addressC = addr;
            return;
        }

        // The address needs at least six hex characters. "0AFF01" gives 0x0A, 0xFF (stored as -1)
        // and 0x01. A shorter string throws StringIndexOutOfBoundsException, and non-hex text
        // throws NumberFormatException.
        addressA = Integer.decode("0x" + address.substring(0, 0 + 2)).byteValue();
        addressB = Integer.decode("0x" + address.substring(2, 2 + 2)).byteValue();
        addressC = Integer.decode("0x" + address.substring(4, 4 + 2)).byteValue();
    }

    /**
     * The order is address, id, data, then command. The id and data bytes are 0 unless set.
     */
    public ArrayList<Byte> toBytes() {
        ArrayList<Byte> b = new ArrayList<>();
        b.add(addressA);
        b.add(addressB);
        b.add(addressC);
        b.add(idA);
        b.add(idB);
        b.add(idC);
        b.add(dataA);
        b.add(dataB);
        b.add(command);
        return b;
    }
}
