// Stand-in for RuStore Pay SDK's ProductPurchaseResult: what a finished purchase answers.
package ru.rustore.sdk.pay.model;

public class ProductPurchaseResult {
    private final PurchaseId purchaseId;
    private final ProductId productId;
    private final InvoiceId invoiceId;
    private final OrderId orderId;
    private final boolean sandbox;

    public ProductPurchaseResult(PurchaseId purchaseId, ProductId productId, InvoiceId invoiceId, OrderId orderId, boolean sandbox) {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.invoiceId = invoiceId;
        this.orderId = orderId;
        this.sandbox = sandbox;
    }

    public PurchaseId getPurchaseId() {
        return purchaseId;
    }

    public ProductId getProductId() {
        return productId;
    }

    public InvoiceId getInvoiceId() {
        return invoiceId;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public boolean getSandbox() {
        return sandbox;
    }
}
