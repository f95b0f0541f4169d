/*
 * Routes observed updates to one SectionedScreen, chosen by kind. 0 toggles the secondary
 * section's visibility, 1 replaces the list section's items with the received list, and any other
 * value toggles the primary section.
 */
package app.core;

import java.util.List;

public final class LiveDataObserverAdapter implements Observer {
    public final int kind;
    public final SectionedScreen owner;

    public LiveDataObserverAdapter(SectionedScreen screen, int i) {
        this.kind = i;
        this.owner = screen;
    }

    public final void onChanged(Object obj) {
        int i = this.kind;
        boolean z = true;
        switch (i) {
            case 0:
                SectionedScreen screen = this.owner;
                // Only Boolean.TRUE shows the section; false or null hides it.
                if ((Boolean) obj != Boolean.TRUE) {
                    z = false;
                }
                screen.setSectionVisible(z, screen.secondarySection);
                return;
            case 1:
                SectionedScreen listScreen = this.owner;
                List list = (List) obj;
                listScreen.setSectionItems(listScreen.listSection, list);
                return;
            default:
                SectionedScreen defaultScreen = this.owner;
                if ((Boolean) obj != Boolean.TRUE) {
                    z = false;
                }
                defaultScreen.setSectionVisible(z, defaultScreen.primarySection);
                return;
        }
    }
}
