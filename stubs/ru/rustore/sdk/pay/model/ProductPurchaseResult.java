// Stand-in for RuStore Pay SDK's ProductPurchaseResult: what a finished purchase answers.
package ru.rustore.sdk.pay.model;

public class ProductPurchaseResult {
}
