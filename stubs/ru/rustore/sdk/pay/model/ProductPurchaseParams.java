// Stand-in for RuStore Pay SDK's ProductPurchaseParams.
package ru.rustore.sdk.pay.model;

public class ProductPurchaseParams {
    private final ProductId productId;
    private final OrderId orderId;

    /**
     * Drops quantity, developer payload and the user id and email, which the SDK's class keeps.
     */
    public ProductPurchaseParams(ProductId productId, Quantity quantity, OrderId orderId, DeveloperPayload developerPayload, String appUserId, String appUserEmail) {
        this.productId = productId;
        this.orderId = orderId;
    }

    public ProductId getProductId() {
        return productId;
    }

    public OrderId getOrderId() {
        return orderId;
    }
}
