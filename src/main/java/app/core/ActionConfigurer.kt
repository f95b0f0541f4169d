package app.core

/** A function of one value of any type, as the map screen's actions take it. */
interface ActionConfigurer : (Any?) -> Any?
