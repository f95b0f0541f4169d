/*
 * Continuation for JourneyDetailsViewModel.loadImage. On resume it stores the incoming result,
 * sets the top bit of label, and calls loadImage again with itself as the continuation and a null
 * second argument.
 */
package app.core;

@CoroutineDebugMetadata(c = "de.talnolor.ui.viewmodel.JourneyDetailsViewModel", f = "JourneyDetailsViewModel.kt", l = {74}, m = "loadImage")
public final class LoadImageContinuation extends ContinuationImpl2 {
    public Object result;
    public int label;
    public final JourneyDetailsViewModel viewModel;

    public LoadImageContinuation(JourneyDetailsViewModel viewModel, Continuation2<? super LoadImageContinuation> continuation) {
        super((Continuation2) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return JourneyDetailsViewModel.loadImage(this.viewModel, null, this);
    }
}
