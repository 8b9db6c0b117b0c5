// Stand-in for RuStore Pay SDK's ProductPurchase.
package ru.rustore.sdk.pay.model;

import java.util.Date;

public class ProductPurchase extends Purchase {
    private final ProductId productId;
    private final Quantity quantity;
    private final String productType;
    private final AcknowledgementState acknowledgementState;

    public ProductPurchase(PurchaseId purchaseId, InvoiceId invoiceId, OrderId orderId, PreferredPurchaseType purchaseType,
                           ProductPurchaseStatus status, Description description, Date purchaseTime, Price price, Currency currency,
                           DeveloperPayload developerPayload, boolean sandbox, ProductId productId, Quantity quantity,
                           String productType, AcknowledgementState acknowledgementState) {
        super(purchaseId, invoiceId, orderId, purchaseType, status, description, purchaseTime, price, currency, developerPayload, sandbox);
        this.productId = productId;
        this.quantity = quantity;
        this.productType = productType;
        this.acknowledgementState = acknowledgementState;
    }

    public ProductId getProductId() {
        return productId;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public String getProductType() {
        return productType;
    }

    public AcknowledgementState getAcknowledgementState() {
        return acknowledgementState;
    }
}
