/*
 * Adds nothing to StatusHolder; a logout result carries only its state.
 */
package de.talnolor.cloud.model;

import app.core.StatusHolder;

public class LogoutResultData extends StatusHolder {
}
