/*
 * Declares a handler that processes journey legs, reports enabled and visible state, and can
 * reset.
 */
package app.core;

public interface Dismissible {
   boolean handle(JourneyLeg leg, HandlingContext context);

   boolean isEnabled();

   boolean isVisible();

   void reset();
}
