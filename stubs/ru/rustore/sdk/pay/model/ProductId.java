// Stand-in for RuStore Pay SDK's ProductId value type.
package ru.rustore.sdk.pay.model;

public class ProductId {
    private final String value;

    public ProductId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
