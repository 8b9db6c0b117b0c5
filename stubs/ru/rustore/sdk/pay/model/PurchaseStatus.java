// Stand-in for RuStore Pay SDK's PurchaseStatus: what the product and subscription statuses share.
package ru.rustore.sdk.pay.model;

public interface PurchaseStatus {
}
