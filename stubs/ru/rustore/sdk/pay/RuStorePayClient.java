// Stand-in for RuStore Pay SDK's RuStorePayClient: no RuStore app here, so nothing is paid and no purchase is owned.
package ru.rustore.sdk.pay;

public class RuStorePayClient {

    public static final Companion Companion = new Companion();

    private final PurchaseInteractor purchaseInteractor;
    private final IntentInteractor intentInteractor;

    public RuStorePayClient(PurchaseInteractor purchaseInteractor, IntentInteractor intentInteractor) {
        this.purchaseInteractor = purchaseInteractor;
        this.intentInteractor = intentInteractor;
    }

    public PurchaseInteractor getPurchaseInteractor() {
        return purchaseInteractor;
    }

    public IntentInteractor getIntentInteractor() {
        return intentInteractor;
    }

    public static final class Companion {
        private RuStorePayClient instance = new RuStorePayClient(new PurchaseInteractor(), new IntentInteractor());

        public RuStorePayClient getInstance() {
            return instance;
        }

        public void setInstance(RuStorePayClient client) {
            instance = client;
        }
    }
}
