/*
 * Groups layout widgets, reading only the first childCount slots of children, an array that starts
 * with room for four. layoutChildren adds every child to the collection before it searches any
 * child's dependents in the given direction.
 */
package app.core;

import java.util.ArrayList;

public class WidgetHelperGroup extends LayoutWidget implements WidgetHelper {
    public LayoutWidget[] children = new LayoutWidget[4];
    public int childCount = 0;

    @Override
    public void reset() {
    }

    public final void layoutChildren(int direction, WidgetCollection collection, ArrayList groups) {
        for (int i = 0; i < this.childCount; i++) {
            collection.add(this.children[i]);
        }
        for (int i = 0; i < this.childCount; i++) {
            WidgetGrouping.findDependents(this.children[i], direction, groups, collection);
        }
    }
}
