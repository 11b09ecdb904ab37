/*
 * Writes Android log lines under one fixed tag, each prefixed with a bracketed name and suffixed
 * with the caller's source position; every level method does nothing until setDebugEnabled(true)
 * is called.
 */
package app.util;

import android.util.Log;

import java.util.Formatter;

public class AppLog {
	private static String TAG = "SAMPLE_SDK";
	private static boolean enabled = false;
	
	private static String buildMessage(String className, String msg) {//拼接日志字符串
		String lineNo = "";
		try {
			// Uses a fixed stack depth, so the reported frame depends on buildMessage being
			// reached through exactly one of the level methods; adding a wrapper level shifts
			// which frame is shown.
			StackTraceElement stack = Thread.currentThread().getStackTrace()[4];
			String fullClassName = stack.getClassName();
			String[] classNameInfo = fullClassName.split("\\.");
			if (classNameInfo.length > 0)
				fullClassName = classNameInfo[(classNameInfo.length - 1)];
			// Nested and anonymous classes report their outer class, so app.Foo$1 becomes Foo and
			// the suffix reads (Foo.java:42).
			if (fullClassName.contains("$"))
				fullClassName = fullClassName.split("\\$")[0];
			Formatter formater = new Formatter();
			try {
				lineNo = formater.format("(%s.java:%d)", new Object[] { fullClassName, Integer.valueOf(stack.getLineNumber()) }).toString();
			} finally {
				formater.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return "[" + className + "]" + " " + msg + lineNo;
	}

	public static void d(String className, String msg) {
		if (isEnabled())
			Log.d(getTag(), buildMessage(className, msg));
	}

	public static void e(String className, String msg)
	{
		if (isEnabled())
			Log.e(getTag(), buildMessage(className, msg));
	}

	public static void setDebugEnabled(boolean enable)
	{
		enabled = enable;
	}

	private static String getTag() {
		return TAG;
	}

	public static void i(String className, String msg) {
		if (isEnabled())
			Log.i(getTag(), buildMessage(className, msg));
	}

	private static boolean isEnabled() {
		return enabled;
	}

	public static void w(String className, String msg) {
		if (isEnabled())
			Log.w(getTag(), buildMessage(className, msg));
	}
}
