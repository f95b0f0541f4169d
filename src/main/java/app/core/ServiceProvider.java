package app.core;

/** A service that {@link EnumLabels#loadServices()} lists, as a service loader would. */
public interface ServiceProvider {
}
