/*
 * Touch listener that runs a task after the view has been held for five seconds. Pressing posts
 * the task with a 5000 ms delay, and lifting the finger or moving outside the view's visible area
 * removes it.
 */
package app.core;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public final class TouchDismissListener implements View.OnTouchListener {
  public final View view;
  public final Handler handler;
  public final Runnable dismissTask;

  public TouchDismissListener(View view, Handler handler, DismissTask dismissTask) {
    this.view = view;
    this.handler = handler;
    this.dismissTask = dismissTask;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
        View fabView = this.view;
        Handler localHandler = this.handler;
        Runnable localDismissTask = this.dismissTask;
        Rect viewRect = new Rect();
        fabView.getGlobalVisibleRect(viewRect);
        // Press schedules the task; release or leaving the view cancels it
        if (event.getAction() == 0) {
            localHandler.postDelayed(localDismissTask, 5000);
        } else if (event.getAction() == 1 || !viewRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            localHandler.removeCallbacks(localDismissTask);
        }
        // Returning true consumes every event, so later move and up events keep arriving here.
        return true;
    }
}
