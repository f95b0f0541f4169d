package app.core.ui;

import app.core.screen.TabContent;

/** One tab of a tab host: its tag, title, icon and the page it shows. */
public class TabDefinition {
    public final String tag;
    public final int titleRes;
    public final int iconRes;
    public final TabContent content;

    public TabDefinition(String tag, int titleRes, int iconRes, TabContent content) {
        this.tag = tag;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.content = content;
    }
}
