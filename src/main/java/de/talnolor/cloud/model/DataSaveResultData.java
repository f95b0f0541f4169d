/*
 * Save result that adds no fields to StatusHolder.
 */
package de.talnolor.cloud.model;

import app.core.StatusHolder;

public class DataSaveResultData extends StatusHolder {
}
