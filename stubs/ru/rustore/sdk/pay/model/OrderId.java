// Stand-in for RuStore Pay SDK's OrderId value type.
package ru.rustore.sdk.pay.model;

public class OrderId {
    private final String value;

    public OrderId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
