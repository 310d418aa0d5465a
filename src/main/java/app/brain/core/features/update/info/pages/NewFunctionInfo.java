package app.brain.core.features.update.info.pages;

/**
 * One "what's new" page, shown to the versions from minVersion to maxVersion (both inclusive). The
 * four arrays run in parallel: screen i shows images[i] (portrait when isPortrait[i]) with the
 * strings titleIds[i] and messageIds[i].
 */
public class NewFunctionInfo {
    public final int minVersion;
    public final int maxVersion;
    public final int[] images;
    public final boolean[] isPortrait;
    public final int[] titleIds;
    public final int[] messageIds;

    public NewFunctionInfo(int minVersion, int maxVersion, int[] images, boolean[] isPortrait,
                           int[] titleIds, int[] messageIds) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.images = images;
        this.isPortrait = isPortrait;
        this.titleIds = titleIds;
        this.messageIds = messageIds;
    }
}
