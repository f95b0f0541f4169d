/*
 * Coroutine lambda that draws a round marker bitmap in a given colour. create copies the context
 * and colour into a new instance for each call, and invoke runs that fresh copy's invokeSuspend.
 * invokeSuspend first rethrows any failure passed in. It then renders a filled circle, outlined in
 * the colour, on a square ARGB_8888 bitmap whose side comes from a dimension resource. Nothing in
 * it suspends, so the bitmap is returned directly as the result.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

@CoroutineDebugInfo(c = "de.talnolor.maps.data.MapDataBitmapGenerator$sectionStopIcon$2", f = "MapDataBitmapGenerator.kt", l = {}, m = "invokeSuspend")
public final class SectionStopIconGenerator extends BaseSuspendLambda implements BinaryFunction {
    public final Context context;
    public final int color;

    public SectionStopIconGenerator(Context context, int color, CoroutineContinuation<? super SectionStopIconGenerator> continuation) {
        // The arity of 2 matches invoke taking a scope and a continuation.
        super(2, (CoroutineContinuation) continuation);
        this.context = context;
        this.color = color;
    }


    @Override
    public final CoroutineContinuation<UnitValue> create(Object obj, CoroutineContinuation<?> continuation) {
        return (CoroutineContinuation<UnitValue>) (CoroutineContinuation) new SectionStopIconGenerator(this.context, this.color, (CoroutineContinuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SectionStopIconGenerator) (Object) create((CoroutineScopeHandle) scope, (CoroutineContinuation) continuation)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineUtils.throwOnFailure(result);
        int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_marker_stopover_diameter);
        Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float size = dimensionPixelSize;
        float center = size / 2.0f;
        float dimension = this.context.getResources().getDimension(de.talnolor.mapcore.R.dimen.haf_map_marker_stopover_outline);
        Paint fillPaint = new Paint(1);
        fillPaint.setColor(-1);
        fillPaint.setStyle(Paint.Style.FILL);
        Paint outlinePaint = new Paint(1);
        outlinePaint.setStrokeWidth(dimension);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The radius is reduced by half the stroke width so that the outline, which is centred on
        // the circle's edge, stays inside the bitmap. With a 24 px bitmap and a 4 px outline, the
        // radius is 10 and the stroke reaches 12 from the centre.
        float radius = (size - dimension) / 2;
        canvas.drawCircle(center, center, radius, fillPaint);
        outlinePaint.setColor(this.color);
        // The outline is drawn after the fill, so it sits on top of the fill's edge.
        canvas.drawCircle(center, center, radius, outlinePaint);
        return bitmap;
    }
}
