// Stand-in for RuStore Pay SDK's PurchaseInteractor: payments are available, but every purchase ends cancelled and no purchase is owned.
package ru.rustore.sdk.pay;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.PreferredPurchaseType;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseAvailabilityResult;
import ru.rustore.sdk.pay.model.PurchaseId;
import ru.rustore.sdk.pay.model.RuStorePaymentException;
import ru.rustore.sdk.pay.model.SdkTheme;

public class PurchaseInteractor {

    public Task<PurchaseAvailabilityResult> getPurchaseAvailability() {
        return Task.success(new PurchaseAvailabilityResult.Available());
    }

    public Task<ProductPurchaseResult> purchase(ProductPurchaseParams params, PreferredPurchaseType type, SdkTheme theme, Object extra) {
        return Task.failure(new RuStorePaymentException.ProductPurchaseCancelled(null));
    }

    public Task<Void> confirmTwoStepPurchase(PurchaseId purchaseId, DeveloperPayload developerPayload) {
        // Fails for every id with the same not-found error; in the RuStore SDK this call confirms
        // a two-step purchase that has been paid.
        return Task.failure(new RuStorePaymentException("purchase not found: " + purchaseId.getValue()));
    }

    public Task<Void> cancelTwoStepPurchase(PurchaseId purchaseId) {
        return Task.failure(new RuStorePaymentException("purchase not found: " + purchaseId.getValue()));
    }

    public Task<List<Purchase>> getPurchases(Object productType, Object purchaseStatus, Object extra) {
        return Task.success(new ArrayList<>());
    }

    public Task<Purchase> getPurchase(PurchaseId purchaseId) {
        return Task.failure(new RuStorePaymentException("purchase not found: " + purchaseId.getValue()));
    }
}
