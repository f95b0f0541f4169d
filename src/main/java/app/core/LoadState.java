/*
 * Three states of a load: finished, failed, or still in progress.
 */
package app.core;

public enum LoadState {
    SUCCESS,
    ERROR,
    LOADING
}
