// Stand-in for RuStore Pay SDK's BillingSubscription.
package ru.rustore.sdk.pay.model;

import java.util.Date;

public class BillingSubscription extends Purchase {
    private final ProductId productId;
    private final SubscriptionToken subscriptionToken;

    public BillingSubscription(PurchaseId purchaseId, InvoiceId invoiceId, SubscriptionPurchaseStatus status, Description description,
                               Date purchaseTime, Price price, Currency currency, boolean sandbox, ProductId productId,
                               SubscriptionToken subscriptionToken) {
        super(purchaseId, invoiceId, null, PreferredPurchaseType.ONE_STEP, status, description, purchaseTime, price, currency, null, sandbox);
        this.productId = productId;
        this.subscriptionToken = subscriptionToken;
    }

    public ProductId getProductId() {
        return productId;
    }

    public SubscriptionToken getSubscriptionToken() {
        return subscriptionToken;
    }
}
