package common;

/**
 * What a touch, a dialog button or an ad callback asks a game screen to do. The views of 2048
 * (View2048) and Drop Number (ViewDn) hand these to their activity's handleAction.
 */
public enum GameAction {
    None,
    SwipeLeft, SwipeRight, SwipeUp, SwipeDown,
    ShowPauseDialog, ContinueButtonClick, ResetButtonClick, HomeButtonClick,
    ShowThemeDialog, ShowFieldTypeDialog,
    Field4x4ButtonClick, Field5x5ButtonClick, Field6x6ButtonClick,
    Undo,
    ShowReviveDialog, ReviveButtonClick, Revive,
    DropBlock, MovingDown,
    TouchDownColumn1, TouchDownColumn2, TouchDownColumn3, TouchDownColumn4, TouchDownColumn5,
    AddVideoCoinsButtonClick, AddVideoCoins,
    HammerOneX1ButtonClick, HammerOneX1, HammerOne100ButtonClick, HammerOne250ButtonClick,
    HammerTwoX1ButtonClick, HammerTwoX1, HammerTwo100ButtonClick, HammerTwo250ButtonClick
}
