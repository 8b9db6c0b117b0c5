/*
 * 显示中的隐私（缓存）协议弹层；finish 关闭它。
 */
package com.ixtalix.hzw.global.flow;

public class ReactCacheProtocol {
    private final DialogReact dialog;

    ReactCacheProtocol(DialogReact dialog) {
        this.dialog = dialog;
    }

    public void finish() {
        // Closes the layer only if it is still the current one, so a newer layer that replaced it
        // stays open.
        if (DialogReact.getCurrent() == dialog) {
            DialogReact.dismiss();
        }
    }
}
