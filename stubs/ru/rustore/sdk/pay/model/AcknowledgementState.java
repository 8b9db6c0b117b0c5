// Stand-in for RuStore Pay SDK's AcknowledgementState.
package ru.rustore.sdk.pay.model;

public enum AcknowledgementState {
    PENDING, CONFIRMED, UNKNOWN
}
