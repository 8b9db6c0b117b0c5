/*
 * Registers a connectivity callback on construction and shows a check-network toast whenever a
 * tracked network is lost. The other callbacks only pass through to the base class. Below Lollipop
 * nothing is registered, and both the manager and callback fields stay null.
 */
package com.ixtalix.hzw.global.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.ixtalix.hzw.global.R;
import com.lorriria.driverlibrary.util.ToastUtil;

public class NetRequest {

    private final String TAG = "NetRequest";

    private Context mContext;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    public NetRequest(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new NetworkCallbackImpl();
            // No transport or capability is added to the request, so the callback is not limited
            // to Wi-Fi or cellular. onLost can fire for any matching network that drops, even
            // while another network stays connected.
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        //网络可用的回调
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

        }

        //网络不可用的回调
        @Override
        public void onUnavailable() {
            super.onUnavailable();

        }

        //网络即将丢失的回调
        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        //网络丢失时提示检查网络
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Each lost network shows its own toast, so losing two networks in a row shows the
            // toast twice.
            ToastUtil.showMsg(mContext,mContext.getResources().getString(R.string.tips_check_net));
        }

        //网络能力变化的回调
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

        }

        //连接属性变化的回调
        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }
}
