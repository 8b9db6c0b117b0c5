/*
 * Wraps FileOutputStream construction for the com.tencent package. Each overload logs a fixed call
 * signature and opens the stream itself. It then hands the package tag, the target path and the
 * open stream to CreativeInfoManager.a and returns that call's result in place of the bare stream.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Replaces FileOutputStream construction in the com.tencent SDK, passing the
 * target path and the new stream to CreativeInfoManager.
 */
public class TencentFilesBridge {

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("TencentFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TencentFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        // The stream is opened before the hand-off, so a missing or unwritable file throws
        // FileNotFoundException here and CreativeInfoManager.a is never reached.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        return CreativeInfoManager.a("com.tencent",file.getPath(),fileOutputStream);
    }

    public static FileOutputStream fileOutputStreamCtor(String name) throws FileNotFoundException {
        Logger.d("TencentFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TencentFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");
        FileOutputStream fileOutputStream = new FileOutputStream(name);
        // The caller's string goes through exactly as given, whereas the File overload passes
        // file.getPath().
        return CreativeInfoManager.a("com.tencent",name,fileOutputStream);
    }
}
