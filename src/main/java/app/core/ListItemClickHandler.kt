package app.core

/** What the items of a [ListItemAdapter] report their clicks to. */
interface ListItemClickHandler : ListItemAdapter.ClickHandler
