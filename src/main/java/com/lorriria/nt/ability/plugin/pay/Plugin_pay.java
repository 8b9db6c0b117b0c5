/*
 * Holds the payment plugin's option and result types. Result_pay turns a RuStore
 * ProductPurchaseResult into a plain map keyed purchaseId, productId, invoiceId, optional orderId
 * and sandbox, so callers get plain strings and a flag rather than the SDK's wrapper types. The
 * results of init, consume and delete carry only a status code.
 */
package com.lorriria.nt.ability.plugin.pay;

import java.util.HashMap;
import java.util.List;

import ru.rustore.sdk.pay.model.ProductPurchaseResult;

/**
 * 支付插件接口的入参（Opt_）和结果（Result_），字段名与 JS 侧一致。
 */
public class Plugin_pay {

    public static class Opt_init {
        public String consoleApplicationId;
        public String deeplinkScheme;
        public boolean debugLogs;
    }

    public static class Result_init {
        public int status;

        public Result_init(int status) {
            this.status = status;
        }
    }

    public static class Opt_pay {
        public String productId;
        public String orderInfo;
        public String productType;
    }

    public static class Result_pay {
        public HashMap<String, Object> purchase;

        public Result_pay(HashMap<String, Object> purchase) {
            this.purchase = purchase;
        }

        /**
         * Each id is unwrapped with getValue(); when the SDK reports no orderId, that key is left
         * out of the map rather than mapped to null.
         */
        public Result_pay(ProductPurchaseResult result) {
            purchase = new HashMap<>();
            purchase.put("purchaseId", result.getPurchaseId().getValue());
            purchase.put("productId", result.getProductId().getValue());
            purchase.put("invoiceId", result.getInvoiceId().getValue());
            if (result.getOrderId() != null) {
                purchase.put("orderId", result.getOrderId().getValue());
            }
            purchase.put("sandbox", result.getSandbox());
        }
    }

    public static class Opt_consume {
        public String purchaseToken;
        public Object data;
    }

    public static class Result_consume {
        public int status;

        public Result_consume(int status) {
            this.status = status;
        }
    }

    public static class Opt_delete {
        public String purchaseToken;
    }

    public static class Result_delete {
        public int status;

        public Result_delete(int status) {
            this.status = status;
        }
    }

    /**
     * Takes no options; the empty class still gives the call a typed input.
     */
    public static class Opt_queryPurchases {
    }

    public static class Result_queryPurchases {
        public List<HashMap<String, Object>> purchases;

        public Result_queryPurchases(List<HashMap<String, Object>> purchases) {
            this.purchases = purchases;
        }
    }
}
