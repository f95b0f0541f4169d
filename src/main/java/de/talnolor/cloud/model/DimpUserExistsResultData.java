/*
 * Adds no members; the result is exactly the state of DimpStatefulResultData.
 */
package de.talnolor.cloud.model;

public class DimpUserExistsResultData extends DimpStatefulResultData {
}
