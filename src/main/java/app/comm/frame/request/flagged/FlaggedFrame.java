/*
 * Request with command 0xA0 that carries one flag byte after the header.
 */
package app.comm.frame.request.flagged;

import java.util.ArrayList;

import app.comm.frame.request.AddressedFrame;

//ramka flagowana
//ustaw status urządzenia
public class FlaggedFrame extends AddressedFrame {

    public boolean enabled;

    public FlaggedFrame(String address, boolean enabled) {
        super(address, 0xA0);
        this.enabled = enabled;
    }

    @Override
    public ArrayList<Byte> toBytes() {
        ArrayList<Byte> byteList = super.toBytes();
        // The flag is 1 when enabled and 0 otherwise. The length prefix then becomes 10, so the
        // frame is 11 bytes long.
        byteList.add((byte) (enabled ? 1 : 0));
        byteList.add(0, (byte) byteList.size());
        return byteList;
    }
}
