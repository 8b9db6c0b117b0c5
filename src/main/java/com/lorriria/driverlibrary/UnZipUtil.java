/*
 * Extracts a zip archive into a target directory, reports percent progress and a final result
 * through a PreloadUtil.UpZipCallback, and records in shared preferences which version was
 * extracted and which file names it held. unzip first scans the archive with getZipSize to get the
 * summed entry sizes and the file names. It then walks the entries again: it creates directories,
 * skips any entry whose canonical path falls outside the target, and copies each file through one
 * shared buffer. getRealFileName builds the nested parent folders for an entry. The preference
 * accessors go through the Activity in mActivity, so a constructor or unzip must set it before
 * they are used.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorriria.driverlibrary.bean.ZipBean;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.util.SPUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipUtil {
    private static final String TAG = UnZipUtil.class.getSimpleName();
    /**
     * Source of the application context for every SPUtil call, replaced on each unzip call.
     */
    private Activity mActivity;
    /**
     * Preference keys; unZipVersion and unZipFiles are written together by saveUnZipVersion after
     * an extraction pass that threw no exception.
     */
    private static final String ZIP_VERSION = "zipVersion";
    private static final String UN_ZIP_VERSION = "unZipVersion";
    private static final String UN_ZIP_FILES = "unZipFiles";

    public UnZipUtil() {

    }

    public UnZipUtil(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * @param zipFile     zip文件
     * @param targetDir   目标地址
     * @param zipVersion  解压版本标识，非空时与解压出的文件列表一起保存
     */
    public void unzip(Activity activity, File zipFile, String targetDir, boolean noBackup, final PreloadUtil.UpZipCallback callback, final String zipVersion) {
        // Counts the files actually written. The final callback reports success only when this is
        // above zero, so an archive whose every file entry is skipped ends as a failure.
        int update_count = 0;
        this.mActivity = activity;
        Log.i(TAG, "unzip: zipUrl=" + zipVersion);
        // Every finish call hands back this Egret main path, not targetDir.
        String unZipMainPath = FileUtil.getEgretMainPath(mActivity, noBackup);
        Log.i(TAG, "mUnZipMainPath: " + unZipMainPath);
        // Keeps the reason for the most recent skipped entry, which is appended to the failure
        // message when nothing was written.
        String error = "";
        List<String> zipFiles = new ArrayList<>();
        try (ZipFile zFile = new ZipFile(zipFile)) {
            //获取zip文件的总大小
            ZipBean zipBean = getZipSize(zipFile.toString());
            long total = zipBean.size;
            zipFiles.addAll(zipBean.files);
            // An archive with no file entries, for example one holding only directories, ends here
            // with a failure naming the zip and its entry count.
            if (zipFiles.size() == 0) {
                if (callback != null) {
                    callback.finish(false, unZipMainPath, zipVersion + ", No files in " + zipFile.getPath() + "(" + zFile.size() + ")");
                }
                return;
            }
            String zipEntryName = "";
            /*
             * InputStream 的read(byte b[])方法规定，每次最多读取b.length长度的数组
             * 因此需要用小数组缓存大量的zip数据才能达到比较快的读取速度
             */
            int BUFFER_SIZE = 1024;
            // Accumulates bytes across all entries, so progress covers the whole archive rather
            // than each file.
            long totalRead = 0;
            Enumeration<? extends ZipEntry> entries = zFile.entries();

            ZipEntry zipEntry = null;
            byte[] buf = new byte[BUFFER_SIZE];
            int readsize = 0;
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();
                zipEntryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Directory entries are joined to targetDir by plain concatenation, as in
                    // getRealFileName, so targetDir is expected to end with a separator.
                    zipEntryName = targetDir + zipEntryName;
                    File file = new File(zipEntryName);
                    // An entry counts as inside the target when its canonical path starts with
                    // targetDir as given, or with targetDir's canonical form plus a separator;
                    // otherwise the directory is skipped without recording an error.
                    if (!file.getCanonicalPath().startsWith(targetDir) && !file.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    file.mkdir();
                    continue;
                }
                File file = getRealFileName(targetDir, zipEntry.getName());
                // A file entry that resolves outside the target is skipped and remembered in
                // error, for example a name like ../x.js whose canonical path leaves targetDir.
                if (!file.getCanonicalPath().startsWith(targetDir) && !file.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                    error = "Get canonicalPath error";
                    continue;
                }
                File parentPath = new File(file.getParent());

                /**
                 * 目标路径也必须匹配，否则会出现跨文件夹的情况，如： aaa/bbb/../../../ccc 这样的xxx/ccc被认为是匹配的没有解压到指定文件夹里，被视为攻击
                 */
                if(!(parentPath.getCanonicalPath() + File.separator).startsWith(targetDir) && !(parentPath.getCanonicalPath() + File.separator).startsWith(new File(targetDir).getCanonicalPath() + File.separator)){
                    error = "Get parent canonicalPath error";
                    continue;
                }
                if (!parentPath.exists()) {
                    parentPath.mkdirs();
                }
                // Any existing file is deleted first so that the new content fully replaces it.
                if (file.exists()) {
                    file.delete();
                }
                try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
                     InputStream stream = new BufferedInputStream(zFile.getInputStream(zipEntry))) {
                    while ((readsize = stream.read(buf, 0, BUFFER_SIZE)) != -1) {
                        totalRead += readsize;
                        if (callback != null) {
                            // Progress is the running byte count over the summed entry sizes,
                            // computed in long before the int cast; for example, 500 of 2000 bytes
                            // gives 500*100/2000 = 25.
                            callback.progress((int) (totalRead * 100 / total));
                        }
                        fos.write(buf, 0, readsize);
                    }
                    fos.flush();
                }
                update_count++;
            }
            // The version and the JSON list of bare file names are stored only when a version is
            // given; this relies on mActivity, which was set above.
            if (!TextUtils.isEmpty(zipVersion)) {
                saveUnZipVersion(zipVersion, new Gson().toJson(zipFiles));
            }
        } catch (Exception e) {
            Log.d(TAG, "unzip: " + e.getMessage());
            if (callback != null) {
                callback.finish(false, unZipMainPath, e.getMessage());
            }
            return;
        }
        if (callback != null) {
            if (update_count > 0) {
                callback.finish(true, unZipMainPath, "");
            } else {
                callback.finish(false, unZipMainPath, "Unzip files success count = 0," + error);
            }
        }
    }

    /**
     * 获取zip包内的文件容量
     *
     * @param path
     * @return
     */
    private static ZipBean getZipSize(String path) {
        // Opens the archive separately from unzip. On an exception it prints the trace and returns
        // the ZipBean with size and files unassigned, because both are set only after the full
        // scan.
        ZipBean zipBean = new ZipBean();
        long zipSize = 0;
        try {
            List<String> zipFiles = new ArrayList<>();
            ZipFile z = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = z.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries add their size here but are not listed as files.
                zipSize += entry.getSize();
                if (!entry.isDirectory()) {
                    zipFiles.add(getNameFromPath(entry.getName()));
                }
            }
            z.close();
            zipBean.size = zipSize;
            zipBean.files = zipFiles;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zipBean;
    }

    /**
     * Returns the part after the last slash: a/b/c.js gives start 4 and c.js, while a name with no
     * slash gives start 0 and the name itself.
     */
    private static String getNameFromPath(String path) {
        String pathName = path;
        try {
            //截取最后出现"/"的位置，并加1,即为获取到的文件名
            int start = path.lastIndexOf("/") + 1;
            pathName = path.substring(start);
        } catch (Exception e) {

        }
        return pathName;
    }

    /**
     * 给定根目录，返回一个相对路径所对应的实际文件名.
     *
     * @param baseDir    指定根目录
     * @param entryName  相对路径名，来自于ZipEntry中的name
     * @return java.io.File 实际的文件
     */
    private static File getRealFileName(String baseDir, String entryName) throws IOException {
        // For entry a/b/c.js under base /t/, this creates /t/a/ and /t/a/b/ when they are missing
        // and inside the base, then returns /t/a/b/c.js; a name with no slash maps straight under
        // baseDir.
        String[] dirs = entryName.split("/");
        if (dirs.length > 1) {
            String dir = baseDir;
            for (int i = 0; i < dirs.length - 1; i++) {
                dir = dir + dirs[i] + "/";
                File _dir = new File(dir);
                // A folder is created only if it is missing and its canonical path stays within
                // baseDir; otherwise it is left uncreated and the caller's own path checks decide
                // the entry.
                if (!_dir.exists() && (_dir.getCanonicalPath().startsWith(baseDir) || _dir.getCanonicalPath().startsWith(new File(baseDir).getCanonicalPath() + File.separator))) {
                    _dir.mkdirs();
                }
            }
            return new File(dir, dirs[dirs.length - 1]);
        } else {
            return new File(baseDir, entryName);
        }
    }

    public void saveZipVersion(String zipVersion) {
        SPUtil.getInstance(mActivity.getApplicationContext()).putString(ZIP_VERSION, zipVersion);
    }

    public String getZipVersion() {
        return SPUtil.getInstance(mActivity.getApplicationContext()).getString(ZIP_VERSION);
    }

    public void saveUnZipVersion(String unZipVersion, String unZipFiles) {
        SPUtil.getInstance(mActivity.getApplicationContext()).putString(UN_ZIP_VERSION, unZipVersion);
        SPUtil.getInstance(mActivity.getApplicationContext()).putString(UN_ZIP_FILES, unZipFiles);
    }

    public String getUnZipVersion() {
        return SPUtil.getInstance(mActivity.getApplicationContext()).getString(UN_ZIP_VERSION);
    }

    /**
     * Static so that the stored file-name JSON can be read with any Context, without an instance
     * or mActivity.
     */
    public static String getUnZipFiles(Context context) {
        return SPUtil.getInstance(context.getApplicationContext()).getString(UN_ZIP_FILES);
    }
}
