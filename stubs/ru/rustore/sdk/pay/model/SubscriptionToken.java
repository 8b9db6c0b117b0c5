// Stand-in for RuStore Pay SDK's SubscriptionToken value type.
package ru.rustore.sdk.pay.model;

public class SubscriptionToken {
    private final String value;

    public SubscriptionToken(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
