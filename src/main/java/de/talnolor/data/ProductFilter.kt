package de.talnolor.data

/** The product filter choices of a screen, in the order they are offered. */
class ProductFilter(val options: List<ProductFilterOption>)
