/*
 * Loads a stored HCI result for a request instead of fetching it. invokeSuspend derives the file
 * name from the recording, the request and the serializer. It looks for that name first as a
 * class-loader resource under assets/ and then among the app's private files, then deserializes an
 * HciRecorder.FileContent from it and returns its result. A missing file or a read failure ends in
 * an AppException. create copies the four captured values into a new instance bound to a
 * continuation, and invoke builds one that way and runs it with Unit.
 */
package de.talnolor.net.hci;

import android.content.Context;
import android.util.Log;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.utils.StreamUtils;

import app.core.Function2;
import app.core.SuspendLambda;
import app.core.Continuation;
import app.core.DebugMetadata;
import app.core.CoroutineScope;
import app.core.DimpSerializer;
import app.core.ResultKt;
import app.core.Unit;
import app.core.AppException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Stack;

@DebugMetadata(c = "de.talnolor.net.hci.HciRecorder$playback$2", f = "HciRecorder.kt", l = {}, m = "invokeSuspend")
public final class PlaybackCoroutine extends SuspendLambda implements Function2 {
    public final HciRecorder.Recording $owner;
    public final HCIRequest $request;
    public final DimpSerializer $recorder;
    public final Context $context;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlaybackCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the value passed in is a failure, so the body runs only after a successful
        // resume.
        ResultKt.throwOnFailure(obj);
        String fileName = this.$owner.getFileName(this.$request, this.$recorder);
        this.$recorder.serialize(this.$request);
        Stack<HciRecorder.Recording> stack = HciRecorder.stack;
        Context context = this.$context;
        InputStream inputStream = null;
        ClassLoader classLoader = HciRecorder.class.getClassLoader();
        // Without a class loader the resource lookup is skipped and only the app's private files
        // are tried.
        InputStream resourceAsStream = classLoader != null ? classLoader.getResourceAsStream("assets/" + fileName) : null;
        if (resourceAsStream != null) {
            inputStream = resourceAsStream;
        } else {
            try {
                // openFileInput reads from the app's private files directory; a missing file is
                // caught and leaves inputStream null.
                FileInputStream openFileInput = context.openFileInput(fileName);
                inputStream = openFileInput;
            } catch (FileNotFoundException e) {
                // no result stored in the app's files either
            }
        }
        if (inputStream == null) {
            Log.e("HciRecorder", "result file not found: " + fileName);
        }
        if (inputStream != null) {
            InputStream inputStream2 = inputStream;
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream2);
            try {
                // Any exception from deserializing or from getResult is rethrown as an
                // AppException carrying its message.
                return this.$recorder.deserialize(inputStreamReader, HciRecorder.FileContent.class).getResult();
            } catch (Exception e) {
                throw new AppException("HciRecorder: Error reading result: " + e.getMessage());
            } finally {
                // Both are closed whether reading succeeded or failed; the reader wraps this same
                // stream.
                StreamUtils.closeStream(inputStream2);
                StreamUtils.closeStream(inputStreamReader);
            }
        } else {
            throw new AppException("HciRecorder: no result stored for this request");
        }
    }

    public PlaybackCoroutine(Context context, DimpSerializer dimpSerializer, HCIRequest hCIRequest, HciRecorder.Recording recording, Continuation continuation) {
        // Arity 2 matches invoke, which takes a scope and a continuation.
        super(2, continuation);
        this.$owner = recording;
        this.$request = hCIRequest;
        this.$recorder = dimpSerializer;
        this.$context = context;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        HciRecorder.Recording recording = this.$owner;
        HCIRequest hCIRequest = this.$request;
        DimpSerializer dimpSerializer = this.$recorder;
        // Each call makes a new instance holding its own continuation, while sharing the captured
        // request, serializer, recording and context.
        PlaybackCoroutine playbackCoroutine = new PlaybackCoroutine(this.$context, dimpSerializer, hCIRequest, recording, continuation);
        return (Continuation<Unit>) (Continuation) playbackCoroutine;
    }
}
