/*
 * Shared constants: four named StateSymbol values and one SelectionHelper, all created once when
 * the class loads.
 */
package app.core;

public final class SelectionStates {
    public static final StateSymbol notSelected = new StateSymbol("NOT_SELECTED");
    public static final StateSymbol alreadySelected = new StateSymbol("ALREADY_SELECTED");
    public static final StateSymbol undecided = new StateSymbol("UNDECIDED");
    public static final StateSymbol resumed = new StateSymbol("RESUMED");
    public static final SelectionHelper helper = new SelectionHelper();
}
