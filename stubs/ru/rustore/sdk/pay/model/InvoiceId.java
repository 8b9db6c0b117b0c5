// Stand-in for RuStore Pay SDK's InvoiceId value type.
package ru.rustore.sdk.pay.model;

public class InvoiceId {
    private final String value;

    public InvoiceId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
