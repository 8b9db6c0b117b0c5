// Stand-in for RuStore Pay SDK's PurchaseAvailabilityResult.
package ru.rustore.sdk.pay.model;

public abstract class PurchaseAvailabilityResult {

    public static class Available extends PurchaseAvailabilityResult {
    }

    public static class Unavailable extends PurchaseAvailabilityResult {
        private final Throwable cause;

        public Unavailable(Throwable cause) {
            this.cause = cause;
        }

        public Throwable getCause() {
            return cause;
        }
    }
}
