/*
 * Saved coroutine state for FavoriteDialogScreen.createActions, holding the screen, the resumed
 * result and the step label between suspension points.
 */
package app.core;

@SuspendDebugInfo(c = "de.talnolor.ui.screen.FavoriteLocationDialog", f = "FavoriteLocationDialog.kt", l = {99, 103}, m = "createActions")
public final class CreateActionsContinuation extends ContinuationImpl2 {
    public FavoriteDialogScreen savedScreen;
    public Object state;
    public Object result;
    public int label;
    public final FavoriteDialogScreen screen;

    public CreateActionsContinuation(FavoriteDialogScreen favoriteDialogScreen, Continuation2<? super CreateActionsContinuation> continuation2) {
        super((Continuation2) continuation2);
        this.screen = favoriteDialogScreen;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags a resume in the usual Kotlin coroutine scheme; createActions
        // is then re-entered with this object.
        this.label |= Integer.MIN_VALUE;
        return FavoriteDialogScreen.createActions(screen, this);
    }
}
