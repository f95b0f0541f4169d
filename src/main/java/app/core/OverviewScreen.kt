package app.core

/** A screen that holds a connection overview of its own, made when first asked for. */
interface OverviewScreen {
    val overviewFragmentLazy: Lazy<BaseFragment>
}
