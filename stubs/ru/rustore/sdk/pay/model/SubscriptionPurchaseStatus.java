// Stand-in for RuStore Pay SDK's SubscriptionPurchaseStatus.
package ru.rustore.sdk.pay.model;

public enum SubscriptionPurchaseStatus implements PurchaseStatus {
    INVOICE_CREATED, CANCELLED, PROCESSING, REJECTED, ACTIVE, PAUSED, TERMINATED
}
