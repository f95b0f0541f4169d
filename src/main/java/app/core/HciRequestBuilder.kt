package app.core

/** The builder state of a line request handler; the line results are read once it is there. */
class HciRequestBuilder
