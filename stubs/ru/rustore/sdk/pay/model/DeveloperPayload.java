// Stand-in for RuStore Pay SDK's DeveloperPayload value type.
package ru.rustore.sdk.pay.model;

public class DeveloperPayload {
    private final String value;

    public DeveloperPayload(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
