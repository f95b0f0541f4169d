/*
 * Resolves two schemas once at class load: a full schema created by reflection through its
 * no-argument constructor, and a lite schema created unconditionally.
 */
package app.core;

public final class TinkSchemaLoader {

    public static final InstanceSchema fullSchema;
    public static final LiteInstanceSchema fallbackSchema;

    static {
        InstanceSchema loadedSchema = null;

        // load the full schema reflectively; stays null if it cannot be created
        try {
            Class schemaFullClass = Class.forName("com.google.crypto.tink.shaded.protobuf.NewInstanceSchemaFull");
            loadedSchema = (InstanceSchema) schemaFullClass.getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {}

        fullSchema = loadedSchema;

        fallbackSchema = new LiteInstanceSchema();
    }
}
