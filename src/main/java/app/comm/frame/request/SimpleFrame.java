/*
 * Request with command 0x10 that carries only the nine-byte header.
 */
package app.comm.frame.request;

import java.util.ArrayList;

public class SimpleFrame extends AddressedFrame {

    public SimpleFrame(String address) {
        super(address, 0x10);
    }

    @Override
    public ArrayList<Byte> toBytes() {
        ArrayList<Byte> byteList = super.toBytes();
        // Inserts the length 9 at the front, so the frame is 10 bytes long.
        byteList.add(0, (byte) byteList.size());
        return byteList;
    }
}
