package app.core

/** The overview adapter's tree nodes are the grouped list's items. */
typealias TreeNode = GroupedListAdapter.AdapterItem

/** The overview adapter is a grouped list adapter. */
typealias TreeAdapter = GroupedListAdapter
