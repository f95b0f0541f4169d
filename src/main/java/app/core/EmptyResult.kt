package app.core

/**
 * The content of an event that only says "something happened".
 */
object EmptyResult
