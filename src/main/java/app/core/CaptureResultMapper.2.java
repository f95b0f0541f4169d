/*
 * Maps a TotalCaptureResult produced for a capture pipeline task to the output of the task's
 * result checker, a ListenableResult. Before the check, it asks CapturePipeline whether this
 * request id and result call for a longer timeout; if they do, it reassigns the task's timeout
 * field.
 */
package app.core;

import android.hardware.camera2.TotalCaptureResult;

public final class CaptureResultMapper implements AsyncTransform {
    public final CapturePipeline.Task source;
    public final int requestId;

    public CaptureResultMapper(CapturePipeline.Task task, int requestId) {
        this.source = task;
        this.requestId = requestId;
    }

    @Override
    public final ListenableResult apply(Object obj) {
        TotalCaptureResult totalCaptureResult = (TotalCaptureResult) obj;
        CapturePipeline.Task task = source;
        int id = requestId;
        if (CapturePipeline.shouldExtendTimeout(id, totalCaptureResult)) {
            task.timeout = ((CapturePipeline.Task) null).extendedTimeout;
        }
        return task.resultChecker.check(totalCaptureResult);
    }
}
