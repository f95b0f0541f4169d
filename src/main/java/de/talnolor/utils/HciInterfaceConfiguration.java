package de.talnolor.utils;

/** Which optional parts HCI requests ask for (tariff, passlist, eco) and the server extension, if any. */
public class HciInterfaceConfiguration {
    private final String extension;
    private final boolean tariffRequestAvailable;
    private final boolean passlistRequestAvailable;
    private final boolean ecoRequestAvailable;

    public HciInterfaceConfiguration(String extension, boolean tariffRequestAvailable,
                                     boolean passlistRequestAvailable, boolean ecoRequestAvailable) {
        this.extension = extension;
        this.tariffRequestAvailable = tariffRequestAvailable;
        this.passlistRequestAvailable = passlistRequestAvailable;
        this.ecoRequestAvailable = ecoRequestAvailable;
    }

    /** The extension name, or null for none. */
    public String getExtension() {
        return extension;
    }

    public boolean isTariffRequestAvailable() {
        return tariffRequestAvailable;
    }

    public boolean isPasslistRequestAvailable() {
        return passlistRequestAvailable;
    }

    public boolean isEcoRequestAvailable() {
        return ecoRequestAvailable;
    }
}
