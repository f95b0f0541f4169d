package app.core

/**
 * A product (line) that serves a location.
 */
class ProductItem2
