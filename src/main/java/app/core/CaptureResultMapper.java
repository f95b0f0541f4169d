/*
 * Turns a completed capture into a batch of capture requests. For each request config it builds a
 * copy, then either reuses a queued image's capture result or picks a template, may add an AE mode
 * option, and makes a completion future tied to that builder. All built configs go to the camera
 * control in one submitRequests call, and the returned future combines the per-request futures.
 * The TotalCaptureResult argument is only cast.
 */
package app.core;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class CaptureResultMapper implements FutureTransform {
    public final ResponseBuilder.Pipeline session;
    public final List requests;
    public final int flags;

    public CaptureResultMapper(ResponseBuilder.Pipeline pipeline, List list, int flags) {
        this.session = pipeline;
        this.requests = list;
        this.flags = flags;
    }

    @Override
    public final Future2 apply(Object obj) {
        int template;
        ResponseBuilder.Pipeline pipeline = this.session;
        List<CaptureRequestConfig> list = this.requests;
        int captureFlags = this.flags;
        TotalCaptureResult result = (TotalCaptureResult) obj;
        // Throws NullPointerException at once if the pipeline is null.
        pipeline.getClass();
        ArrayList futures = new ArrayList();
        ArrayList configs = new ArrayList();
        for (CaptureRequestConfig request : list) {
            CaptureRequestConfig.Builder builder = new CaptureRequestConfig.Builder(request);
            CameraCaptureResultData captureResult = null;
            if (request.templateType == 5) {
                // reprocess a queued image and reuse its capture result
                ZslImageQueue imageQueue = pipeline.cameraControl.imageQueue;
                androidx.camera.core.l imageProxy = null;
                // Takes the head of the image queue. An empty queue throws NoSuchElementException,
                // which leaves imageProxy null, so the request falls back to template selection.
                try {
                    imageProxy = (androidx.camera.core.l) imageQueue.images.remove();
                } catch (NoSuchElementException e) {
                }
                boolean queued = false;
                if (imageProxy != null) {
                    ZslImageQueue writerQueue = pipeline.cameraControl.imageQueue;
                    Image image = imageProxy.r0();
                    ImageWriter imageWriter = writerQueue.imageWriter;
                    if (imageWriter != null && image != null) {
                        imageWriter.queueInputImage(image);
                        queued = true;
                    }
                }
                // The stored capture result is used only if the image was actually handed to the
                // ImageWriter; otherwise captureResult stays null.
                if (queued) {
                    ImageInfo imageInfo = imageProxy.g0();
                    if (imageInfo instanceof CaptureResultImageInfo) {
                        captureResult = ((CaptureResultImageInfo) imageInfo).captureResult;
                    }
                }
            }
            if (captureResult != null) {
                builder.captureResult = captureResult;
            } else {
                // Example: captureMode 3 without legacy mode always gives template 4. Otherwise
                // templateType -1 or 5 becomes 2, and any other type, say 1, keeps its own value
                // because -1 means no override is set.
                if (pipeline.captureMode != 3 || pipeline.legacyMode) {
                    int templateType = request.templateType;
                    template = (templateType == -1 || templateType == 5) ? 2 : -1;
                } else {
                    template = 4;
                }
                if (template != -1) {
                    builder.templateType = Integer.valueOf(template);
                }
            }
            ResultHolder resultHolder = pipeline.aeCheck;
            // The AE mode option is added only when the check is both supported and required and
            // the caller passed flags of 0.
            if (resultHolder.supported && captureFlags == 0 && resultHolder.required) {
                MutableOptions options = MutableOptions.create();
                CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AE_MODE;
                Integer aeMode = 3;
                options.insertOption(RequestOptions.createOption(key), aeMode);
                builder.addOptions(new RequestOptions(ImmutableOptions.from(options)));
            }
            // One future and one config are appended per request, so both lists stay the same
            // length and in request order.
            futures.add(CallbackFutures.getFuture(new CaptureCompleter(pipeline, builder)));
            configs.add(builder.build());
        }
        pipeline.cameraControl.submitRequests(configs);
        return FutureLists.allOf(futures);
    }
}
