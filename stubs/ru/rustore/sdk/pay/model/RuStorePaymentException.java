// Stand-in for RuStore Pay SDK's RuStorePaymentException and the purchase errors it holds.
package ru.rustore.sdk.pay.model;

public class RuStorePaymentException extends RuntimeException {

    public RuStorePaymentException(String message) {
        super(message);
    }

    public static class ProductPurchaseCancelled extends RuStorePaymentException {
        private final PurchaseId purchaseId;

        public ProductPurchaseCancelled(PurchaseId purchaseId) {
            super("purchase cancelled");
            this.purchaseId = purchaseId;
        }

        public PurchaseId getPurchaseId() {
            return purchaseId;
        }
    }

    public static class ProductPurchaseException extends RuStorePaymentException {
        private final PurchaseId purchaseId;
        private final InvoiceId invoiceId;
        private final ProductId productId;

        public ProductPurchaseException(String message, PurchaseId purchaseId, InvoiceId invoiceId, ProductId productId) {
            super(message);
            this.purchaseId = purchaseId;
            this.invoiceId = invoiceId;
            this.productId = productId;
        }

        public PurchaseId getPurchaseId() {
            return purchaseId;
        }

        public InvoiceId getInvoiceId() {
            return invoiceId;
        }

        public ProductId getProductId() {
            return productId;
        }
    }
}
