package app.brain.core.features.update.info.pages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All "what's new" pages of the app, in the order they are shown. A release that brings new
 * functions adds its page here; NewFunctionsInfoActivity picks the pages covering the installed
 * version. This build has no pages, so the activity only marks the version as seen.
 */
public class NewFunctionInfoProvider implements Iterable<NewFunctionInfo> {

    public final List<NewFunctionInfo> pages = new ArrayList<>();

    @Override
    public Iterator<NewFunctionInfo> iterator() {
        return pages.iterator();
    }
}
