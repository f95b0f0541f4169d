package app.core;

/** The one {@link ServiceProvider} that {@link EnumLabels#loadServices()} lists. */
public final class DefaultServiceProvider implements ServiceProvider {
}
