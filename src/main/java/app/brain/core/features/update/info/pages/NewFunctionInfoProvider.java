package app.brain.core.features.update.info.pages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.valdedor.brain.R;

/**
 * All "what's new" pages of the app, in the order they are shown. A release that brings new
 * functions adds its page here; NewFunctionsInfoActivity picks the pages covering the installed
 * version.
 */
public class NewFunctionInfoProvider implements Iterable<NewFunctionInfo> {

    public final List<NewFunctionInfo> pages = new ArrayList<>();

    public NewFunctionInfoProvider() {
        // Version 2.8.0 (code 280): the main functions of the app.
        pages.add(new NewFunctionInfo(280, 280,
                new int[]{R.drawable.new_function_training, R.drawable.new_function_test_creator},
                new boolean[]{false, true},
                new int[]{R.string.new_function_training_title, R.string.new_function_test_creator_title},
                new int[]{R.string.new_function_training_message, R.string.new_function_test_creator_message}));
        pages.add(new NewFunctionInfo(280, 280,
                new int[]{R.drawable.new_function_reports},
                new boolean[]{false},
                new int[]{R.string.new_function_reports_title},
                new int[]{R.string.new_function_reports_message}));
    }

    @Override
    public Iterator<NewFunctionInfo> iterator() {
        return pages.iterator();
    }
}
