// Stand-in for RuStore Pay SDK's Purchase: what every kind of purchase carries.
package ru.rustore.sdk.pay.model;

import java.util.Date;

public abstract class Purchase {
    private final PurchaseId purchaseId;
    private final InvoiceId invoiceId;
    private final OrderId orderId;
    private final PreferredPurchaseType purchaseType;
    private final PurchaseStatus status;
    private final Description description;
    private final Date purchaseTime;
    private final Price price;
    private final Currency currency;
    private final DeveloperPayload developerPayload;
    private final boolean sandbox;

    protected Purchase(PurchaseId purchaseId, InvoiceId invoiceId, OrderId orderId, PreferredPurchaseType purchaseType,
                       PurchaseStatus status, Description description, Date purchaseTime, Price price, Currency currency,
                       DeveloperPayload developerPayload, boolean sandbox) {
        this.purchaseId = purchaseId;
        this.invoiceId = invoiceId;
        this.orderId = orderId;
        this.purchaseType = purchaseType;
        this.status = status;
        this.description = description;
        this.purchaseTime = purchaseTime;
        this.price = price;
        this.currency = currency;
        this.developerPayload = developerPayload;
        this.sandbox = sandbox;
    }

    public PurchaseId getPurchaseId() {
        return purchaseId;
    }

    public InvoiceId getInvoiceId() {
        return invoiceId;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public PreferredPurchaseType getPurchaseType() {
        return purchaseType;
    }

    public PurchaseStatus getStatus() {
        return status;
    }

    public Description getDescription() {
        return description;
    }

    public Date getPurchaseTime() {
        return purchaseTime;
    }

    /** The price as shown to the buyer, e.g. "99 RUB". */
    public AmountLabel getAmountLabel() {
        // Built here from price and currency: integer division turns 9950 with "RUB" into "99
        // RUB", dropping the remainder; the SDK's purchase carries its amount label as a field.
        return new AmountLabel(price.getValue() / 100 + " " + currency.getValue());
    }

    public Price getPrice() {
        return price;
    }

    public Currency getCurrency() {
        return currency;
    }

    public DeveloperPayload getDeveloperPayload() {
        return developerPayload;
    }

    public boolean getSandbox() {
        return sandbox;
    }
}
