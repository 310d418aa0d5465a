/*
 * Response with command 0x91 that reads only the 11-byte header.
 */
package app.comm.frame.response.status;

import app.comm.frame.response.ResponseFrame;

//zgłoszenie
//wykryte urządzenie
public class ProbeResponse extends ResponseFrame {

    public ProbeResponse() {
        super(11, 0x91);
    }

    @Override
    public void onFrame(byte[] bytes) {
        parse(bytes);
    }
}
