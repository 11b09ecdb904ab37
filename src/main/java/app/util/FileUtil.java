/*
 * Static helpers for closing streams, copying, deleting, sizing, reading and writing files, and
 * for MD5 hashing of bytes, strings, files and folder trees. Most failures are printed and turned
 * into return codes, null or an empty string instead of exceptions. File hashes come from
 * computeMd5Bytes; a folder hash is the sum of each contained file's MD5 read as an unsigned
 * integer, rendered as hex.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class FileUtil {
	/**
	 * Null is ignored and any close failure is swallowed, but an object that is not Closeable
	 * throws IllegalArgumentException.
	 */
	public static void close(Object obj) {
		if (obj == null) {
			return;
		}
		if (!(obj instanceof Closeable)) {
			throw new IllegalArgumentException("obj: " + obj + " cannot be closed.");
		}
		try {
			((Closeable)obj).close();
		}
		catch (Throwable throwable) {
			// empty catch block
		}
	}
	
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns 0 on success and -1 on an I/O error; both streams are closed in every case, and dest
	 * is overwritten.
	 */
	public static int copyFile(File src, File dest) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			try {
				in = new FileInputStream(src);
				out = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int read;
				while (0 < (read = in.read(buffer))) {
					out.write(buffer, 0, read);
				}
				return 0;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Children go first because File.delete removes a directory only when it is empty; delete
	 * results are ignored, so the method reports nothing either way.
	 */
	public static void deleteRecursively(File path) {
		if ((path == null) || (!path.exists())) {
			return;
		}
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						file.delete();
					} else if (file.isDirectory()) {
						deleteRecursively(file);
					}
				}
			}
		}
		path.delete();
	}

	public static void deletePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		deleteRecursively(new File(path));
	}
	
	public static String digestToHex(MessageDigest md) {
		if (md != null)
			return toHexString(md.digest());
		return "";
	}
	
	private static String getFolderHash(File folder) {
		String hashCode = computeFolderHash(folder).toString(16);
		// Left-pads the hex sum to 32 digits, so abc becomes 29 zeros followed by abc; a sum wider
		// than 128 bits yields more digits and is not cut.
		int len = 32 - hashCode.length();
		if (len > 0) {
			StringBuilder tmpStr = new StringBuilder();
			for (int i = 0; i < len; i++) {
				tmpStr.append(0);
			}
			tmpStr.append(hashCode);
			hashCode = tmpStr.toString();
		}
		return hashCode;
	}
	
	/**
	 * Summing does not depend on order, so the result ignores file names and layout: two trees
	 * holding the same file contents in different places hash alike. Empty or unlistable folders
	 * and unreadable files add zero.
	 */
	private static BigInteger computeFolderHash(File file) {
		if (file == null) {
			return BigInteger.ZERO;
		}
		File[] childs = file.listFiles();
		if (childs == null || childs.length == 0) {
			AppLog.w("FileUtil", "the game files is null!");
			return BigInteger.ZERO;
		}
		BigInteger hashInteger = BigInteger.ZERO;
		for (File child : childs) {
			if (child.isFile())
				hashInteger = hashInteger.add(computeFileHash(child));
			else {
				hashInteger = hashInteger.add(computeFolderHash(child));
			}
		}
		return hashInteger;
	}

	public static long getFileLength(String path) {
		long startTime = System.currentTimeMillis();
		// -1 means the path is not an existing regular file, and -2 means an I/O error while
		// opening or sizing it.
		long dataLen = -1L;
		FileChannel fc = null;
		try {
			File file = new File(path);
			if ((file.exists()) && (file.isFile())) {
				FileInputStream fis = new FileInputStream(file);
				fc = fis.getChannel();
				dataLen = fc.size();
			}
		} catch (IOException e) {
			dataLen = -2L;
		} finally {
			if (fc != null)
				try {
					// Closing the channel also closes the FileInputStream it came from.
					fc.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		AppLog.d("FileUtil", "getFileLength take times: " + (System.currentTimeMillis() - startTime));
		return dataLen;
	}

	/**
	 * Regular files give their MD5 hex, directories give the padded folder sum, and missing or
	 * null files give an empty string.
	 */
	public static String getFileMd5(File file) {
		if (file == null) {
			return "";
		}
		if (file.exists()) {
			if (file.isFile())
				return fileMd5Hex(file);
			return getFolderHash(file);
		}
		return "";
	}
	
	public static String getFileMd5ByPath(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			AppLog.w("FileUtil", "the file path is empty");
			return "";
		}
		File file = new File(filePath);
		if (file.exists()) {
			if (file.isFile())
				return fileMd5Hex(file);
			return getFolderHash(file);
		}
		return "";
	}

	private static BigInteger computeFileHash(File file) {
		byte[] hashBytes = computeMd5Bytes(file);
		if (hashBytes != null) {
			return new BigInteger(1, hashBytes);
		}
		return BigInteger.ZERO;
	}

	/**
	 * Returns null for a missing or non-file path and on any read or digest error, which callers
	 * turn into zero or an empty string.
	 */
	private static byte[] computeMd5Bytes(File file) {
		byte[] bytes = null;
		BufferedInputStream in = null;

		if ((file == null) || (!file.exists()) || (!file.isFile())) {
			return null;
		}

		try {
			byte[] buffer = new byte[4096];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new BufferedInputStream(new FileInputStream(file));

			int numRead;
			while ((numRead = in.read(buffer)) != -1) {
				digest.update(buffer, 0, numRead);
			}

			bytes = digest.digest();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			closeQuietly(in);
		}

		return bytes;
	}

	/**
	 * Units step by 1024: 1536 gives 1.5KB and 1048576 gives 1.0MB. One TiB and above gives an
	 * empty string, and negative sizes fall into the KB branch.
	 */
	public static String formatFileSize(long dataLen) {
		DecimalFormat df = new DecimalFormat("##0.0");
		StringBuilder sb = new StringBuilder();
		if (dataLen < 1048576L) {
			sb.append(df.format((float) dataLen / 1024.0F)).append("KB");
			return sb.toString();
		}

		if (dataLen < 1073741824L) {
			sb.append(df.format((float) dataLen / 1024.0F / 1024.0F)).append("MB");
			return sb.toString();
		}

		if (dataLen < 1099511627776L) {
			sb.append(df.format((float) dataLen / 1024.0F / 1024.0F / 1024.0F)).append("GB");
			return sb.toString();
		}

		return "";
	}
	
	public static MessageDigest newMd5Digest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}


    private static String fileMd5Hex(File file) {
        if (file != null) {
			byte[] bytes = computeMd5Bytes(file);
            if (bytes != null)
                return toHexString(bytes);
        }
        return "";
	}

	public static String md5Short(byte[] b) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			String md5 = toHexString(md.digest(b));
			// The 32-digit hex is cut to its middle 16 digits, indexes 8 to 23.
			return md5.toLowerCase().substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String md5Hex(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// where defaults differ.
			String md5 = toHexString(md.digest(s.getBytes()));
			return md5.toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String md5ShortOfString(String s) {
		String md5 = md5Hex(s);
		if (md5 != null && md5.length() > 30) {
			return md5.substring(8, 24);
		}
		return null;
	}

	/**
	 * Reads all bytes into memory and decodes them as UTF-8; returns null if the file cannot be
	 * opened or read.
	 */
	public static String readFileToString(File file) {
		String string = null;
		byte[] inputStram = null;
		FileInputStream fin = null;
		try {

			fin = new FileInputStream(file);
			ByteArrayOutputStream ous = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n = 0;
			while ((n = fin.read(buffer)) != -1) {
				ous.write(buffer, 0, n);
			}
			ous.close();
			inputStram = ous.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (inputStram != null) {
			string = new String(inputStram, StandardCharsets.UTF_8);
		}
		return string;

	}

	private static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF treats the byte as unsigned, so -1 gives ff instead of a
			// sign-extended value, and single digits are zero-padded, so 15 gives 0f.
			String s = Integer.toHexString(0xFF & bytes[i]);
			if (s.length() == 1) {
				s = "0" + s;
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * FileWriter replaces existing content and encodes with the platform default charset; returns
	 * true once the write call succeeds and false on any exception.
	 */
	public static boolean writeStringToFile(File file, String s) {

		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			fw.write(s, 0, s.length());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return false;
	}
}
