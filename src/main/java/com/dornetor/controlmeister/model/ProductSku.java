/*
 * Immutable holder of a single name string, set once in the constructor.
 */
package com.dornetor.controlmeister.model;

public final class ProductSku {
    public final String name;

    public ProductSku(String name) {
        this.name = name;
    }
}
