// Stand-in for RuStore Pay SDK's PurchaseId value type.
package ru.rustore.sdk.pay.model;

public class PurchaseId {
    private final String value;

    public PurchaseId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
