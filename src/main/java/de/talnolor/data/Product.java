package de.talnolor.data;

/** A product (a line's service) as lists show it: its name, the line it runs as, and its product id. */
public interface Product {
    String getName();

    String getLineId();

    String getId();
}
