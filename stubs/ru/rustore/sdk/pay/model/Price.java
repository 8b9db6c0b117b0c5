// Stand-in for RuStore Pay SDK's Price value type.
package ru.rustore.sdk.pay.model;

public class Price {
    private final int value;

    public Price(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
