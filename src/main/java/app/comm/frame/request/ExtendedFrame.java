/*
 * Request with command 0x40 that carries two parameter bytes after the nine-byte header, each cut
 * to its low eight bits.
 */
package app.comm.frame.request;

import java.util.ArrayList;

// Ramka wykonujaca akcje na wybranym urzadzeniu
public class ExtendedFrame extends AddressedFrame {

    public Byte paramA;
    public Byte paramB;

    public ExtendedFrame(String address, int param1, int param2) {
        super(address, 0x40);
        paramA = (byte) param1;
        paramB = (byte) param2;
    }

    @Override
    public ArrayList<Byte> toBytes() {
        ArrayList<Byte> byteList = super.toBytes();
        byteList.add(paramA);
        byteList.add(paramB);
        // The prefix counts the bytes before it, 9 + 2 = 11, so the frame is 12 bytes long.
        byteList.add(0, (byte) byteList.size());
        return byteList;
    }
}
