package app.comm.frame.response.status;

import app.comm.frame.response.ResponseFrame;

//pusta odpowiedz, jak nie znane polecenie
public class EmptyResponse extends ResponseFrame {

    /**
     * Built for commands with no registered class. No bytes are ever parsed into it.
     */
    public EmptyResponse() {
        super(0, 0x00);
    }

    @Override
    public void onFrame(byte[] bytes) {

    }
}
