/*
 * Drives the results screen as a state machine. setState stores the chosen UiState in a static
 * shared by all instances, then calls the group setters below to set list and layout visibility,
 * PDF button enabling, player button visibility, the clicked look of result buttons, and list
 * highlight selectors. Each setter passes its ints through ViewUtils and replaces a list that
 * records exactly the values it was given. Some states touch only part of the screen and leave the
 * rest as the previous setState call set it, so they depend on the order of transitions. Four
 * states also rewrite the static defaultState.
 */
package app.training;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.util.ViewUtils;

import java.util.ArrayList;

import pl.valdedor.brain.R;

public class ResultsScreen {
    public static final String TAG = "d";
    /**
     * This is static, so it is shared by every instance. It is null until the first setState, and
     * it is read by isTestState and getCurrentState.
     */
    public static UiState currentState;
    public LinearLayout llListViews;

    public ListView lvTestDates;
    public ListView lvTests;
    public ListView lvPlayers;
    public ListView lvDates;
    public LinearLayout llButtons;

    public Button btnTest;
    public Button btnPlayer;
    public LinearLayout llPlayerButtons;

    public Button btnSavePdf;
    public Button btnShowPdf;
    public Button btnSendPdf;

    public Button btnPlayerTest;
    public Button btnPlayerDate;
    public Button btnPlayerAll;

    /**
     * Each list stays null until its setter first runs. After that, every call replaces it with a
     * new list of the arguments just passed, in parameter order.
     */
    public ArrayList<Integer> pdfButtonStates = null;
    public ArrayList<Integer> resultButtonStates = null;
    public ArrayList<Integer> playerButtonStates = null;
    public ArrayList<Integer> playerListStates = null;
    public ArrayList<Integer> testListStates = null;
    public ArrayList<Integer> layoutStates = null;
    public ArrayList<Integer> folderCheckStates = null;

    /**
     * Static and shared. setState rewrites it in the PlayerBtn, PlayerBtn_PlayerItem_TestBtn,
     * PlayerBtn_PlayerItem_DateBtn and PlayerBtn_PlayerItem_AllBtn cases.
     */
    public static UiState defaultState = UiState.PlayerBtn_PlayerItem_TestBtn;

    public Button btnSelectedResults;
    public Button btnAllResults;

    public Context context;
    public CheckBox checkGenerateFolder;
    /**
     * Fixed at construction. When false, the folder checkbox is kept GONE whatever visibility a
     * state asks for.
     */
    public boolean generateFolder;

    public ResultsScreen(Context context, boolean generateFolder) {
        this.context = context;
        this.generateFolder = generateFolder;
    }

    public UiState getDefaultState() {
        return defaultState;
    }

    public UiState getCurrentState() {
        return currentState;
    }

    /**
     * Sets a black selector on all four lists. States that highlight a list call this first and
     * then set list_selector on just the one list they highlight.
     */
    public final void resetSelectors() {
        lvTestDates.setSelector(R.color.black);
        lvTests.setSelector(R.color.black);
        lvPlayers.setSelector(R.color.black);
        lvDates.setSelector(R.color.black);
    }

    /**
     * Returns true only for the four test-oriented states. It returns false before any setState
     * call, since currentState is then null.
     */
    public boolean isTestState() {
        return (currentState == UiState.SelectedBtn) ||
                (currentState == UiState.TestBtn) ||
                (currentState == UiState.TestBtn_TestItem) ||
                (currentState == UiState.TestBtn_TestItem_TestDateItem);
    }

    /**
     * currentState is assigned before the switch, so it changes even for states whose case changes
     * only a few views. allItemsEnabled is read only by AllBtn and PlayerBtn_PlayerItem_AllBtn.
     */
    public void setState(UiState state, boolean allItemsEnabled) {
        currentState = state;
        switch (state) {
            case SelectedBtn:
                setListVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                setPlayersEnabled(1);
                // These values go to setViewEnabled, in save, show, send order.
                setPdfButtonsEnabled(0, 0, 0);
                setPlayerButtonsVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                setResultButtonsClickedLook(1, 0, 1, 0, 0, 0,
                        0);
                setLayoutVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
                setFolderCheckVisibility(View.GONE);

                resetSelectors();
                break;
            case AllBtn:
                // 255 is passed to ViewUtils unchanged, in the same way as the View constants.
                setListVisibility(255, View.GONE, View.VISIBLE, View.GONE);
                setPlayersEnabled(1);
                // Show and send are enabled only when allItemsEnabled is true, and save is always
                // disabled here.
                setPdfButtonsEnabled(0,
                        allItemsEnabled ? 1 : 0,
                        allItemsEnabled ? 1 : 0
                );
                setPlayerButtonsVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                setResultButtonsClickedLook(0, 1, 0, 0, 0, 0,
                        0);
                setLayoutVisibility(View.INVISIBLE, View.INVISIBLE, View.GONE);
                setFolderCheckVisibility(View.GONE);
                break;

            case TestBtn:
                setListVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                setPlayersEnabled(1);
                setPdfButtonsEnabled(0, 0, 0);
                setPlayerButtonsVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                setResultButtonsClickedLook(1, 0, 1, 0, 0, 0,
                        0);
                setLayoutVisibility(255, 255, View.GONE);
                setFolderCheckVisibility(View.GONE);
                resetSelectors();
                break;
            // Leaves list visibility, layout visibility and the result buttons' look as the
            // previous state set them, and highlights only lvTests.
            case TestBtn_TestItem:
                setPlayersEnabled(1);
                setPdfButtonsEnabled(0, 0, 0);
                setPlayerButtonsVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                resetSelectors();
                lvTests.setSelector(R.color.list_selector);
                break;
            // resetSelectors is not called here, so the lvTests highlight from the previous state
            // stays while lvTestDates is highlighted as well.
            case TestBtn_TestItem_TestDateItem:
                setPlayersEnabled(1);
                setPdfButtonsEnabled(0, 1, 1);
                setPlayerButtonsVisibility(255, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                lvTestDates.setSelector(R.color.list_selector);
                break;

            // Entering the player view resets defaultState to the test sub-view, whichever player
            // sub-view was last used.
            case PlayerBtn:
                defaultState = UiState.PlayerBtn_PlayerItem_TestBtn;
                setListVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
                setPlayersEnabled(1);
                setPdfButtonsEnabled(0, 0, 0);
                setPlayerButtonsVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                setResultButtonsClickedLook(1, 0, 0, 1, 1,
                        0, 0);
                setLayoutVisibility(255, 255, View.INVISIBLE);
                setFolderCheckVisibility(View.VISIBLE);
                resetSelectors();
                break;
            // Shows the player-buttons layout but leaves list visibility and the result buttons'
            // look unchanged.
            case PlayerBtn_PlayerItem:
                setPlayersEnabled(1);
                setPdfButtonsEnabled(0, 0, 0);
                setPlayerButtonsVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

                setLayoutVisibility(255, 255, View.VISIBLE);
                resetSelectors();
                lvPlayers.setSelector(R.color.list_selector);
                break;
            // Does not call setPlayersEnabled or setPlayerButtonsVisibility, so those keep their
            // previous values.
            case PlayerBtn_PlayerItem_TestBtn:
                defaultState = UiState.PlayerBtn_PlayerItem_TestBtn;
                setListVisibility(View.VISIBLE, 255, 255, View.GONE);
                setPdfButtonsEnabled(0, 0, 0);
                setResultButtonsClickedLook(1, 0, 0, 1, 1,
                        0, 0);
                lvTests.setSelector(R.color.black);
                lvDates.setSelector(R.color.black);
                break;
            // Only enables show and send and highlights lvTests; everything else stays as the
            // previous state set it.
            case PlayerBtn_PlayerItem_TestBtn_Item:
                setPdfButtonsEnabled(0, 1, 1);
                lvTests.setSelector(R.color.list_selector);
                break;
            // Hides the tests list and shows the dates list, and marks the player-date button as
            // clicked instead of the player-test one.
            case PlayerBtn_PlayerItem_DateBtn:
                defaultState = UiState.PlayerBtn_PlayerItem_DateBtn;
                setListVisibility(View.GONE, 255, 255, View.VISIBLE);
                setPdfButtonsEnabled(0, 0, 0);
                setResultButtonsClickedLook(1, 0, 0, 1, 0, 1,
                        0);
                lvTests.setSelector(R.color.black);
                lvDates.setSelector(R.color.black);
                break;
            case PlayerBtn_PlayerItem_DateBtn_Item:
                setPdfButtonsEnabled(0, 1, 1);
                lvDates.setSelector(R.color.list_selector);
                break;
            // PDF show and send depend on allItemsEnabled, as in AllBtn. Both item lists lose
            // their highlight.
            case PlayerBtn_PlayerItem_AllBtn:
                defaultState = UiState.PlayerBtn_PlayerItem_AllBtn;
                setListVisibility(View.INVISIBLE, 255, 255, View.GONE);
                setPdfButtonsEnabled(0,
                        allItemsEnabled ? 1 : 0,
                        allItemsEnabled ? 1 : 0
                );
                setResultButtonsClickedLook(1, 0, 0, 1, 0, 0,
                        1);
                lvTests.setSelector(R.color.black);
                lvDates.setSelector(R.color.black);
                break;
            // Disables the player list, shows the save-PDF button and hides the show-PDF button.
            case PlayerBtn_GenerateFolderCheck:
                setListVisibility(View.GONE, 255, 255, View.VISIBLE);
                setPlayersEnabled(0);
                setPdfButtonsEnabled(0, 0, 0);
                setPlayerButtonsVisibility(View.VISIBLE, View.GONE, View.INVISIBLE, View.INVISIBLE);
                setResultButtonsClickedLook(1, 0, 0, 1, 0, 1,
                        0);
                setLayoutVisibility(255, 255, View.VISIBLE);
                resetSelectors();
                break;
            // Enables save and send but not show, and keeps the show button GONE. The 255 values
            // leave the other three arguments to ViewUtils as-is.
            case PlayerBtn_GenerateFolderCheck_DateItem:
                setPdfButtonsEnabled(1, 0, 1);
                setPlayerButtonsVisibility(255, View.GONE, 255, 255);
                lvDates.setSelector(R.color.list_selector);
                break;
        }
    }


    /**
     * The recorded list always holds exactly one value, the enabled flag passed in.
     */
    public final void setPlayersEnabled(int enabled) {
        ViewUtils.setViewEnabled(lvPlayers, enabled, "lvPlayers");
        playerListStates = new ArrayList<>();
        playerListStates.add(enabled);
    }

    /**
     * Despite its name, testListStates records all four lists, in the order tests, players, test
     * dates, dates.
     */
    public final void setListVisibility(int tests, int players, int testDates, int dates) {
        ViewUtils.setViewVisibility(lvTests, tests, "lvTests");
        ViewUtils.setViewVisibility(lvPlayers, players, "lvPlayers");
        ViewUtils.setViewVisibility(lvTestDates, testDates, "lvTestDates");
        ViewUtils.setViewVisibility(lvDates, dates, "lvDates");

        testListStates = new ArrayList<>();
        testListStates.add(tests);
        testListStates.add(players);
        testListStates.add(testDates);
        testListStates.add(dates);
    }

    /**
     * Records the three values in the order list views, buttons, player buttons.
     */
    public final void setLayoutVisibility(int listViews, int buttons, int playerButtons) {
        ViewUtils.setViewVisibility(llListViews, listViews, "llListViews");
        ViewUtils.setViewVisibility(llButtons, buttons, "llButtons");
        ViewUtils.setViewVisibility(llPlayerButtons, playerButtons, "llPlayerButtons");

        layoutStates = new ArrayList<>();
        layoutStates.add(listViews);
        layoutStates.add(buttons);
        layoutStates.add(playerButtons);
    }

    /**
     * Records the three values in the order save, show, send.
     */
    public final void setPdfButtonsEnabled(int save, int show, int send) {
        ViewUtils.setViewEnabled(btnSavePdf, save, "btnSavePdf");
        ViewUtils.setViewEnabled(btnShowPdf, show, "btnShowPdf");
        ViewUtils.setViewEnabled(btnSendPdf, send, "btnSendPdf");

        pdfButtonStates = new ArrayList<>();
        pdfButtonStates.add(save);
        pdfButtonStates.add(show);
        pdfButtonStates.add(send);
    }

    /**
     * The first two arguments set the visibility of the save-PDF and show-PDF buttons, and the
     * last two set btnPlayerTest and btnPlayerAll.
     */
    public final void setPlayerButtonsVisibility(int savePdf, int showPdf, int playerTest, int playerAll) {
        ViewUtils.setViewVisibility(btnSavePdf, savePdf, "btnSavePdf");
        ViewUtils.setViewVisibility(btnShowPdf, showPdf, "btnShowPdf");

        ViewUtils.setViewVisibility(btnPlayerTest, playerTest, "btnPlayerTest");
        ViewUtils.setViewVisibility(btnPlayerAll, playerAll, "btnPlayerAll");

        playerButtonStates = new ArrayList<>();
        playerButtonStates.add(savePdf);
        playerButtonStates.add(showPdf);
        playerButtonStates.add(playerTest);
        playerButtonStates.add(playerAll);
    }

    /**
     * Seven flags go to the buttons in parameter order. For example, PlayerBtn passes
     * 1,0,0,1,1,0,0, which marks the selected, player and player-test buttons as clicked.
     */
    public final void setResultButtonsClickedLook(int selected, int all, int test, int player, int playerTest,
            int playerDate, int playerAll) {
        ViewUtils.setButtonClickedLook(context, btnSelectedResults, selected, "btnSelectedResults");
        ViewUtils.setButtonClickedLook(context, btnAllResults, all, "btnAllResults");

        ViewUtils.setButtonClickedLook(context, btnTest, test, "btnTest");
        ViewUtils.setButtonClickedLook(context, btnPlayer, player, "btnPlayer");

        ViewUtils.setButtonClickedLook(context, btnPlayerTest, playerTest, "btnPlayerTest");
        ViewUtils.setButtonClickedLook(context, btnPlayerDate, playerDate, "btnPlayerDate");
        ViewUtils.setButtonClickedLook(context, btnPlayerAll, playerAll, "btnPlayerAll");

        resultButtonStates = new ArrayList<>();
        resultButtonStates.add(selected);
        resultButtonStates.add(all);
        resultButtonStates.add(test);
        resultButtonStates.add(player);
        resultButtonStates.add(playerTest);
        resultButtonStates.add(playerDate);
        resultButtonStates.add(playerAll);
    }

    /**
     * If generateFolder is false and VISIBLE is requested, the checkbox is set GONE, but
     * folderCheckStates still records VISIBLE.
     */
    public final void setFolderCheckVisibility(int visibility) {
        ViewUtils.setViewVisibility(checkGenerateFolder, generateFolder ? visibility : View.GONE, "checkGenerateFolder");

        folderCheckStates = new ArrayList<>();
        folderCheckStates.add(visibility);
    }
}
