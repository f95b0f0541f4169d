/*
 * Consumer that routes each value by kind. Kind 0 forwards a camera result to a result listener,
 * and any other kind forwards a fragment event's payload to the target.
 */
package app.core;

public final class DispatchingConsumer implements ValueConsumer {
  public final int kind;
  public final Object target;

  public DispatchingConsumer(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void accept(Object value) {
    switch (kind) {
      case 0:
        ((CaptureCallbacks.ResultListener) this.target).onResult(((androidx.camera.core.q.f) value));
        return;
      default:
        androidx.fragment.app.p p = (androidx.fragment.app.p) this.target;
        FragmentEvent event = (FragmentEvent) value;
        // The payload is passed on only when p.L() returns true; otherwise the event is dropped.
        if (p.L()) {
          p.r(event.payload, false);
        }
        return;
    }
  }
}
