// Stand-in for RuStore Pay SDK's SubscriptionPurchase.
package ru.rustore.sdk.pay.model;

import java.util.Date;

public class SubscriptionPurchase extends Purchase {
    private final ProductId productId;
    private final Date expirationDate;
    private final boolean gracePeriodEnabled;
    private final AcknowledgementState acknowledgementState;

    public SubscriptionPurchase(PurchaseId purchaseId, InvoiceId invoiceId, OrderId orderId, SubscriptionPurchaseStatus status,
                                Description description, Date purchaseTime, Price price, Currency currency, boolean sandbox,
                                ProductId productId, Date expirationDate, boolean gracePeriodEnabled,
                                AcknowledgementState acknowledgementState) {
        super(purchaseId, invoiceId, orderId, PreferredPurchaseType.ONE_STEP, status, description, purchaseTime, price, currency, null, sandbox);
        this.productId = productId;
        this.expirationDate = expirationDate;
        this.gracePeriodEnabled = gracePeriodEnabled;
        this.acknowledgementState = acknowledgementState;
    }

    public ProductId getProductId() {
        return productId;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public boolean getGracePeriodEnabled() {
        return gracePeriodEnabled;
    }

    public AcknowledgementState getAcknowledgementState() {
        return acknowledgementState;
    }
}
