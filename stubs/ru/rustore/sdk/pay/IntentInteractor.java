// Stand-in for RuStore Pay SDK's IntentInteractor: there is no pay flow here to hand a returning intent to.
package ru.rustore.sdk.pay;

import android.content.Intent;

import ru.rustore.sdk.pay.model.SdkTheme;

public class IntentInteractor {
    public void proceedIntent(Intent intent, SdkTheme theme) {
    }
}
