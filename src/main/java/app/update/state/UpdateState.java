package app.update.state;

/**
 * The update deadlines as stored: the store's version code and two Unix times in seconds.
 */
public class UpdateState {
    public int cloudVersionCode;
    public int firstSeen;
    public int lastInternetConnection;

    public UpdateState(int cloudVersionCode) {
        this.cloudVersionCode = cloudVersionCode;
    }
}
