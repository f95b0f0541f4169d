package app.core.screen;

/** A page of a tab host (TabHostView): the fragment that its TabPagerHost shows for the tab. */
public interface TabContent {
}
