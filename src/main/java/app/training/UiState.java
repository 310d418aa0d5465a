/*
 * Results-screen states. Each constant selects one case of ResultsScreen.setState, and the last
 * two belong to the folder-generation path.
 */
package app.training;

public enum UiState {
    SelectedBtn,

    AllBtn,
    TestBtn,
    TestBtn_TestItem,
    TestBtn_TestItem_TestDateItem,
    PlayerBtn,
    PlayerBtn_PlayerItem,
    PlayerBtn_PlayerItem_TestBtn,
    PlayerBtn_PlayerItem_TestBtn_Item,
    PlayerBtn_PlayerItem_DateBtn,
    PlayerBtn_PlayerItem_DateBtn_Item,
    PlayerBtn_PlayerItem_AllBtn,
    // Folder
    PlayerBtn_GenerateFolderCheck,
    PlayerBtn_GenerateFolderCheck_DateItem
}
