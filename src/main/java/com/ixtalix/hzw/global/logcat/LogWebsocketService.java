/*
 * 远程调试日志：连接包配置给的日志服务（log_domain，带 debug_key），连上后先发一条设备信息，
 * 然后把本进程的 logcat 逐行作为 SendBean 发出。断线由 LogSocket 重连。
 */
package com.ixtalix.hzw.global.logcat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * A started service that runs at most one sender thread per service instance. No binding is
 * offered.
 */
public class LogWebsocketService extends Service {
    private static final String TAG = "LogWebsocketSer";
    private Thread sender;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String domain = intent == null ? null : intent.getStringExtra("log_domain");
        String key = intent == null ? null : intent.getStringExtra("debug_key");
        // Nothing streams without a domain, and later start commands are ignored once a sender
        // exists.
        if (TextUtils.isEmpty(domain) || sender != null) {
            return START_NOT_STICKY;
        }
        String url = (domain.contains("://") ? domain : "wss://" + domain) + "?key=" + key;
        LogSocket socket = LogSocket.getInstance(URI.create(url));
        sender = new Thread(() -> stream(socket), "log-socket");
        sender.start();
        return START_NOT_STICKY;
    }

    private void stream(LogSocket socket) {
        try {
            // Blocks this thread until the connection attempt settles. On false the thread ends
            // without retrying here.
            if (!socket.connectBlocking()) {
                Log.e(TAG, "connect failed");
                return;
            }
            // The first message sent carries no log line.
            socket.send(new SendBean(this, "", "", "").toString());
            // --pid limits the output to this process's lines, and -v time puts a timestamp on
            // each line.
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                String line;
                // readLine blocks until logcat writes. Lines read while the socket is not open are
                // dropped, not queued.
                while ((line = reader.readLine()) != null) {
                    if (socket.isOpen()) {
                        socket.send(new SendBean(this, "", "", line).toString());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "log stream " + e);
        }
    }

    @Override
    public void onDestroy() {
        if (sender != null) {
            sender.interrupt();
        }
        super.onDestroy();
    }
}
