/*
 * Keeps saved logins as text records in a file in the public Downloads directory and reads them
 * back into a shared static list. Each record is "user|password|token", and records are joined by
 * "&&"; savePwd drops any earlier record for the same user and appends the new one last. On API 30
 * and above the file is one of the numbered "modo_save_hzw_N.mp4" files, picked by getNewFile
 * through orderByUserDataFile and remembered in SPUtil, so getUserData has to run before savePwd
 * can find a file name. Below API 30 a fixed relative path under Downloads is used.
 */
package com.lorriria.sdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.lorriria.sdk.bean.SaveLoginBean;
import com.lorriria.util.SPUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SaveLoginUtil {
	private static final String CHILD_PATH = "modo_save_hzw_0.mp4";
	private final static String MODO_SAVE = "modo/modo_save";
	private final static String MODO_SAVE_HZW_START = "modo_save_hzw_";
	private final static String MODO_SAVE_FILE_TPYE = ".mp4";

	/**
	 * SPUtil key for the chosen numbered file name; createUserDataFile and getNewFile write it,
	 * and savePwd reads it.
	 */
	private final static String SAVEFILENAMEKEY = "save_file_name";
	
	private static String ivParameter = "1234567890123456";
	private static String sKey = "AES_KEY_16_BYTES";	
	/**
	 * getUserData clears and refills this list on every call and returns this same reference, so a
	 * list a caller already holds changes on the next call.
	 */
	public static ArrayList<SaveLoginBean> arraySaveLogin = new ArrayList<SaveLoginBean>();

	public static File getDir() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}


	/**
	 * 储存密码
	 */
	public static boolean savePwd(Context context, String userName, String password, String accessToken) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return false;
		try {
			File file = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
				// On API 30 and above the name comes only from SPUtil; an empty value means
				// getUserData has not yet picked a file, so nothing is written.
				String userDataFileName = SPUtil.getInstance(context).getString(SAVEFILENAMEKEY);
				if (userDataFileName.isEmpty()) {
					return false;
				}
				file = new File(getDir(), userDataFileName);
			}else{
				file = new File(getDir(), MODO_SAVE);
			}
			String result = "";
			String AccessToken = accessToken == null ? "" : accessToken;
			// For example, user "bob" with a null password and token "t1" gives "bob||t1".
			String param = userName + "|" + (password == null ? "" : password) + "|" + AccessToken;

			StringBuilder newContent = new StringBuilder();
			if (file.exists()) { // 文件存在，判断文件内是否存在该用户

				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String Line = "";
				// Lines are joined without separators because records are split on "&&", not on
				// line breaks.
				while ((Line = br.readLine()) != null) {
					result += Line;
				}
				br.close();
				if (result != null) {
					String aStr[] = result.split("&&");
					if (aStr.length > 0) {
						for (int i = 0; i < aStr.length; i++) {
							if (aStr[i] != null) {
								// Matching on the name plus "|" removes only this user's record,
								// so saving "bob" keeps "bobby|x|y". Each kept record is followed
								// again by "&&", so the new record ends up last.
								if (!(aStr[i]).startsWith(userName + "|")) {
									newContent.append(aStr[i]).append("&&");
								}
							}
						}
					}
				}
			} else {// 文件不存在则创建文件
				File dir = file.getParentFile(); // 创建文件夹
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
			newContent.append(param);
			// FileWriter truncates the file, so after the write it holds only the rebuilt content.
			FileWriter fw = new FileWriter(file);
			try {
				fw.write(newContent.toString());
				fw.flush();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				fw.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
	
	/**
	 * 拿到ModoSave文件的用户数据
	 * 
	 * @return
	 */
	public static ArrayList<SaveLoginBean> getUserData(Context context) {
		String result = "";
		try {
			if (arraySaveLogin == null) {
				arraySaveLogin = new ArrayList<SaveLoginBean>();
			} else {
				arraySaveLogin.clear();
			}

			File file = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
				file = getNewFile(context);
			}else{
				file = new File(getDir(), MODO_SAVE);
			}
			
			if (file == null) {
				return arraySaveLogin;
			}

			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String Line = "";
			while ((Line = br.readLine()) != null) {
				result += Line;
			}
			br.close();
			
			if (result != null) {
				String aStr[] = result.split("&&");
				if (aStr.length > 0) {
					for (int i = 0; i < aStr.length; i++) {
						// The limit of -1 keeps trailing empty fields, so "bob||" gives three
						// parts. An empty file gives one part and is skipped, as is any record
						// without exactly two bars.
						String userVal[] = aStr[i].split("[|]", -1);
						if (userVal.length == 3) {
							arraySaveLogin.add(new SaveLoginBean(userVal[0], userVal[1], userVal[2]));
						}
					}
				}
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}

		return arraySaveLogin;
	}
	

	private static void resetUserData(Context context) throws Exception {
		File[] files = getDir().listFiles();
		for (File file : files) {
			if (file.getName().contains(MODO_SAVE_HZW_START)) {

			}
		}
	}

	/**
	 * Tries N = 0, 1, 2 and so on. The first name that already exists and is readable and
	 * writable, or that can be newly created, is stored in SPUtil and returned. For example, if
	 * hzw_0 exists but is not writable, createNewFile returns false for it and the loop moves on
	 * to hzw_1.
	 */
	private static File createUserDataFile(Context context) throws Exception {
		boolean createSuccess = false;
		File modoFile = null;
		//虽然是死循环，但是绝大部分时候只要第一次就created成功
		int i = 0;
		while (!createSuccess) {
			modoFile = new File(getDir(), MODO_SAVE_HZW_START + i + MODO_SAVE_FILE_TPYE);
			if (modoFile.exists() && modoFile.canRead() && modoFile.canWrite()) {
				SPUtil.getInstance(context).putString(SAVEFILENAMEKEY, MODO_SAVE_HZW_START + i + MODO_SAVE_FILE_TPYE);
				break;
			}
			createSuccess = modoFile.createNewFile();
			if (createSuccess) {
				SPUtil.getInstance(context).putString(SAVEFILENAMEKEY, MODO_SAVE_HZW_START + i + MODO_SAVE_FILE_TPYE);
			}
			i++;
		}
		return modoFile;
	}

	private static File getNewFile(Context context) throws Exception {
		// The list is sorted by number, so its last element is the file with the highest N.
		List<File> userDataFiles = orderByUserDataFile(getDir());
		if (userDataFiles.size() <= 0) {
			return createUserDataFile(context);
		} else {
			File file = userDataFiles.get(userDataFiles.size()-1);
			Log.i("SaveLoginUtil", "getNewFile file  ===>  "+ file.getAbsolutePath());
			Log.i("SaveLoginUtil", "file canWrite ===>  "+ file.canWrite());
			// If the newest file cannot be written, its contents are copied into a fresh numbered
			// file. That file becomes current, because createUserDataFile has already recorded its
			// name.
			if (!file.canWrite()) {
				File newFile = createUserDataFile(context);
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String Line = "";
				String temp = "";
				while ((Line = br.readLine()) != null) {
					temp += Line;
				}
				br.close();
				
				FileWriter fw = new FileWriter(newFile);
				try {
					fw.write(temp);
					fw.flush();
				} finally {
					fw.close();
				}
				return newFile;
			}
			// Records the newest writable file as current so that savePwd writes to the same file
			// that was read.
			SPUtil.getInstance(context).putString(SAVEFILENAMEKEY, file.getName());
			return file;
		}
	}
	
	/**
	 * Only acts when newFile does not yet exist. It then creates newFile, which stays empty unless
	 * the file at the fixed path under the external storage root is readable and gets copied into
	 * it.
	 */
	private static void moveOldFile(File newFile){
		File oldFile = new File(Environment.getExternalStorageDirectory(),MODO_SAVE);
		Log.i("SaveLoginUtil", "moveOldFile ===>  "+ newFile);
		if (!newFile.exists()) {
			try {
				newFile.createNewFile();
				if (oldFile.exists() && oldFile.isFile() && oldFile.canRead()) {
					FileInputStream  fis = new FileInputStream(oldFile);
					FileOutputStream fos = new FileOutputStream(newFile);
					byte[] buffer = new byte[1024];
					int read;
					while (-1 != (read = fis.read(buffer))) {

						fos.write(buffer, 0, read);
					}
					fis.close();
					fos.flush();
					fos.close();
				}
				
			} catch (Exception e) {
				Log.i("SaveLoginUtil", "e.printStackTrace() ===>  "+ e.toString());
				e.printStackTrace();				
			}
			
		}
	}

	/**
	 * AES in CBC mode with PKCS5 padding, using the key and IV from the static fields. The output
	 * is Base64 with DEFAULT flags, which can include line breaks.
	 */
	private static String encrypt(String src) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), "AES");
		IvParameterSpec ivspec = new IvParameterSpec(ivParameter.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		byte[] encrypted = cipher.doFinal(src.getBytes("utf-8"));
		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}

	/**
	 * Reverses encrypt with the same key and IV, and returns null on any failure, including bad
	 * Base64 or bad padding.
	 */
	private static String decrypt(String sSrc) {
		try {
			byte[] raw = sKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);
			byte[] original = cipher.doFinal(encrypted1);
			return new String(original, "utf-8");
		} catch (Exception ex) {
			return null;
		}
	}

	
	/**
	 * 排序返回modo_save_hzw_ 文件
	 * @param file
	 * @return
	 */
	public static List<File> orderByUserDataFile(File file) {
		List<File> temps = orderByFileName(file);
		List<File> userDataFile = new ArrayList<>();
		for (File temp : temps) {
			// contains rather than startsWith, so any name that holds the prefix anywhere is kept.
			if (temp.getName().contains(MODO_SAVE_HZW_START)) {
				userDataFile.add(temp);
			}
		}
		// 按编号排序，modo_save_hzw_10 排在 modo_save_hzw_9 之后
		Collections.sort(userDataFile, (o1, o2) -> o1.getName().length() != o2.getName().length()
				? o1.getName().length() - o2.getName().length() : o1.getName().compareTo(o2.getName()));
		return userDataFile;
	}
	
	/**
	 * 排序，返回所有存在的文件
	 * @param file
	 * @return
	 */
	public static List<File> orderByFileName(File file) {
		File[] files = file.listFiles();
		List<File> fileList = Arrays.asList(files);
		// Sorts the list in place: directories come before files, and within each group names are
		// compared lexicographically, so "modo_save_hzw_10" sorts before "modo_save_hzw_9" here;
		// orderByUserDataFile corrects that afterwards.
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				if (o1.isDirectory() && o2.isFile())
					return -1;
				if (o1.isFile() && o2.isDirectory())
					return 1;
				return o1.getName().compareTo(o2.getName());
			}
		});
		return fileList;
	}
}
