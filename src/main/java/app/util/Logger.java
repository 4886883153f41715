/*
 * Logging facade whose methods ignore their tag, message and throwable and return 0, so calls such
 * as those in AppUtils and DialogUtils produce no output.
 */
package app.util;

@SuppressWarnings("ALL")
public class Logger {

	public static int logInfo(String tag, String msg) {
        return 0;
	}

	public static int logInfoWithThrowable(String tag, String msg, Throwable t) {
        return 0;
	}

	public static int logThrowable(String tag, Throwable t) {
        return 0;
	}

	public static int logDebug(String tag, String msg) {
        return 0;
	}

    public static int logDebugWithThrowable(String tag, String msg, Throwable t) {
        return 0;
    }

	public static int logVerbose(String tag, String msg) {
        return 0;
	}

	public static int logWarning(String tag, String msg) {
        return 0;
	}

	public static int logError(String tag, String msg) {
        return 0;
	}
}
