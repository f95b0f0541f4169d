package de.talnolor.cloud.model;

import app.core.StatusHolder;

/**
 * Answer to an account deletion; only the status.
 */
public class UnregisterResultData extends StatusHolder {
}
