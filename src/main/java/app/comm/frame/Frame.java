/*
 * Holds the nine header bytes shared by request and response frames: a three-byte address, a
 * three-byte id, two data bytes and a command byte. addressHex turns the id bytes, not the address
 * bytes, into the uppercase hex key that FrameBuffer matches against its device list.
 */
package app.comm.frame;

public abstract class Frame {

    public byte idA;
    public byte idB;
    public byte idC;
    public byte addressA;
    public byte addressB;
    public byte addressC;
    public byte dataA;
    public byte dataB;
    public byte command;

    public Frame setCommand(byte command) {
        this.command = command;
        return this;
    }

    /**
     * For example, ids 0x0A, 0xFF, 0x01 give "0AFF01". Formatting a negative byte with %02x yields
     * its unsigned two digits.
     */
    public String addressHex() {
        byte[] ids = {idA, idB, idC};
        return (toHex(ids)).toUpperCase();
    }

    public String toHex(byte[] bytes) {
        StringBuilder hexBuilder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hexBuilder.append(String.format("%02x", b));
        }
        return hexBuilder.toString();
    }
}
