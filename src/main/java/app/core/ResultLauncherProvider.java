package app.core;

public interface ResultLauncherProvider {
    <I, O> ResultLauncher<I> registerForActivityResult(ResultContract<I, O> resultContract, ResultCallback<O> resultCallback);
}
