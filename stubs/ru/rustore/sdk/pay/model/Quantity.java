// Stand-in for RuStore Pay SDK's Quantity value type.
package ru.rustore.sdk.pay.model;

public class Quantity {
    private final int value;

    public Quantity(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
