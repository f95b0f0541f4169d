/*
 * Abstract read-only record holding a keyed byte payload, creation, update and expiry times, a
 * revision that may be null, and a category; its Builder declares nothing.
 */
package app.core;

public abstract class Snapshot {

    public abstract String getKey();

    public abstract byte[] getPayload();

    public abstract long getCreatedAt();

    public abstract long getUpdatedAt();

    public abstract long getExpiresAt();

    public abstract Integer getRevision();

    public abstract SnapshotCategory getCategory();

    public static abstract class Builder {
    }
}
