package de.talnolor.data;

/**
 * One choice of a product filter: a label, the products it stands for as a bit mask and the name
 * of its icon drawable.
 */
public class ProductFilterOption {
    public final String name;
    public final String productIcon;
    private final int productMask;

    public ProductFilterOption(String name, int productMask, String productIcon) {
        this.name = name;
        this.productMask = productMask;
        this.productIcon = productIcon;
    }

    public int getProductMask() {
        return productMask;
    }

    public int productMask() {
        return productMask;
    }

    @Override
    public String toString() {
        return name;
    }
}
