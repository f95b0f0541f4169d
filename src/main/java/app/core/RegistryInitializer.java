/*
 * Registers two key managers and a primitive wrapper with KeyRegistry once, when the class is
 * first initialised.
 */
package app.core;

import java.security.GeneralSecurityException;

public final class RegistryInitializer {
    public static final int INIT_FLAG;

    public RegistryInitializer() {
    }

    // Registers the key managers and the primitive wrapper once on class load
    static {
        INIT_FLAG = 0;
        new PrimaryKeyManager();
        int configField;
        configField = RegistryConfigMessage.CONFIG_NAME_FIELD_NUMBER;

        try {
            KeyRegistry.registerKeyManager(new PrimaryKeyManager(), true);
            KeyRegistry.registerKeyManager(new SecondaryKeyManager(), true);
            KeyRegistry.registerPrimitiveWrapper(new KeyPrimitiveWrapper());
        } catch (GeneralSecurityException e) {
            // A registration failure makes class initialisation fail instead of continuing; any
            // later use of the class then throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
}
