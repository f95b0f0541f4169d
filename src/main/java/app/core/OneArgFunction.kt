package app.core

/** A function of one argument. */
interface OneArgFunction<in P, out R> : (P) -> R
