// Stand-in for RuStore Pay SDK's Description value type.
package ru.rustore.sdk.pay.model;

public class Description {
    private final String value;

    public Description(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
