// Stand-in for RuStore Pay SDK's Currency value type.
package ru.rustore.sdk.pay.model;

public class Currency {
    private final String value;

    public Currency(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
