/*
 * Response that only reads the 11-byte header, through parse.
 */
package app.comm.frame.response;

//potwierdzenie, ze zostalo wykonane
public class AckResponse extends ResponseFrame {

    public AckResponse() {
        super(11, 0xC1);
    }

    @Override
    public void onFrame(byte[] bytes) {
        parse(bytes);
    }
}
