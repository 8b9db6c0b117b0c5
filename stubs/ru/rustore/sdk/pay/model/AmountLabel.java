// Stand-in for RuStore Pay SDK's AmountLabel value type.
package ru.rustore.sdk.pay.model;

public class AmountLabel {
    private final String value;

    public AmountLabel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
