/*
 * Holds one static HashMap shared by all instances; close does nothing.
 */
package app.core;

import java.io.Closeable;
import java.util.HashMap;

public final class RegistryHolder implements Closeable {
	public static final HashMap registry = new HashMap();

	@Override
	public void close() {
	}
}
