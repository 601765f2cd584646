/*
 * Reads and changes the Windows keyboard layout of the foreground window through JNA calls into
 * user32. Detection goes from the foreground window to its thread id, then to that thread's layout
 * handle. The low 16 bits of the handle are taken as the language id and checked against a fixed
 * table of Arabic ids. Switching loads a layout by its hex name and posts a message carrying the
 * handle to the foreground window, so the change is requested, not awaited. All public methods
 * except currentLayoutHex catch every Throwable, log it and report failure as false or -1.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.W32APIOptions;

public final class KeyboardSwitcher {

	private KeyboardSwitcher() {
	}

	/**
	 * Declares LoadKeyboardLayout, which the stock JNA User32 mapping lacks; INSTANCE binds it to
	 * user32 when the interface is first used.
	 */
	private interface User32Extended extends User32 {
		User32Extended INSTANCE = Native.load("user32", User32Extended.class, W32APIOptions.DEFAULT_OPTIONS);

		HKL LoadKeyboardLayout(String layoutName, int flags);
	}

	public static boolean currentLayoutIsArabic() {
		try {
			WinDef.HWND hwnd = User32.INSTANCE.GetForegroundWindow();
			if (hwnd == null)
				return false;

			int threadId = User32.INSTANCE.GetWindowThreadProcessId(hwnd, null);
			if (threadId == 0)
				return false;

			WinDef.HKL hkl = User32.INSTANCE.GetKeyboardLayout(threadId);
			if (hkl == null)
				return false;

			long hklValue = Pointer.nativeValue(hkl.getPointer());
			// Example: a handle value of 0x04010401 masks to 0x0401, which is in the table.
			int langId = (int) (hklValue & 0xFFFF);
			return isArabicLangId(langId);
		} catch (Throwable t) {
			POSLogger.error(t);
			return false;
		}
	}

	private static final int[] ARABIC_LANG_IDS = new int[] { 0x0401, 0x0801, 0x0C01, 0x1001, 0x1401, 0x1801, 0x1C01,
			0x2001, 0x2401, 0x2801, 0x2C01, 0x3001, 0x3401, 0x3801, 0x3C01, 0x4001 };

	/**
	 * Linear scan of the table; any id not listed, including -1, gives false.
	 */
	public static boolean isArabicLangId(int langId) {
		for (int id : ARABIC_LANG_IDS) {
			if (id == langId)
				return true;
		}
		return false;
	}

	public static boolean switchToEnglish() {
		return switchToLayout(0x0409);
	}

	public static boolean switchToArabic() {
		return switchToLayout(0x0401);
	}

	public static boolean switchToLayout(int langId) {
		try {
			WinDef.HWND hwnd = User32.INSTANCE.GetForegroundWindow();
			if (hwnd == null)
				return false;

			// String.format turns 0x0409 into "00000409", the eight-digit hex layout name. A null
			// handle means the layout could not be loaded.
			WinDef.HKL hkl = User32Extended.INSTANCE.LoadKeyboardLayout(String.format("%08X", langId), 0x00000001);
			if (hkl == null)
				return false;

			// The handle travels in lParam; PostMessage's result is ignored, so true only means
			// the message was posted.
			User32.INSTANCE.PostMessage(hwnd, 0x0050, new WinDef.WPARAM(0),
					new WinDef.LPARAM(Pointer.nativeValue(hkl.getPointer())));
			return true;
		} catch (Throwable t) {
			POSLogger.error(t);
			return false;
		}
	}

	public static boolean toggleEnglishArabic() {
		// Any detection failure counts as not Arabic, so toggling then switches to Arabic.
		if (currentLayoutIsArabic()) {
			return switchToEnglish();
		} else {
			return switchToArabic();
		}
	}

	public static int currentLayoutLangId() {
		try {
			WinDef.HWND hwnd = User32.INSTANCE.GetForegroundWindow();
			if (hwnd == null)
				return -1;

			int threadId = User32.INSTANCE.GetWindowThreadProcessId(hwnd, null);
			if (threadId == 0)
				return -1;

			WinDef.HKL hkl = User32.INSTANCE.GetKeyboardLayout(threadId);
			if (hkl == null)
				return -1;

			long hklValue = Pointer.nativeValue(hkl.getPointer());
			return (int) (hklValue & 0xFFFF);
		} catch (Throwable t) {
			POSLogger.error(t);
			return -1;
		}
	}

	public static String currentLayoutHex() {
		WinDef.HWND hwnd = User32.INSTANCE.GetForegroundWindow();
		int threadId = User32.INSTANCE.GetWindowThreadProcessId(hwnd, null);
		WinDef.HKL hkl = User32.INSTANCE.GetKeyboardLayout(threadId);
		// Prints the whole handle in lower-case hex, not just the language id, and returns the
		// literal text "null" when no handle comes back.
		return hkl == null ? "null" : Long.toHexString(Pointer.nativeValue(hkl.getPointer()));
	}

	public static String convertArabicKeyToEnglish(String arabicChar) {
		if (arabicChar == null || arabicChar.isEmpty()) {
			return arabicChar;
		}

		if (ObjectChecker.areEqual(arabicChar, "\u0644\u0627")) {
			return "b";
		}

		// Only the first character is mapped, so a longer string whose first character is in the
		// table becomes one key. The two-character pair is checked first because it would
		// otherwise map by its first character alone. Unlisted characters return the input
		// unchanged.
		return switch (arabicChar.charAt(0)) {
		case '\u0636' -> "q";
		case '\u0635' -> "w";
		case '\u062b' -> "e";
		case '\u0642' -> "r";
		case '\u0641' -> "t";
		case '\u063a' -> "y";
		case '\u0639' -> "u";
		case '\u0647' -> "i";
		case '\u062e' -> "o";
		case '\u062d' -> "p";
		case '\u062c' -> "[";
		case '\u062f' -> "]";

		case '\u0634' -> "a";
		case '\u0633' -> "s";
		case '\u064a' -> "d";
		case '\u0628' -> "f";
		case '\u0644' -> "g";
		case '\u0627' -> "h";
		case '\u062a' -> "j";
		case '\u0646' -> "k";
		case '\u0645' -> "l";
		case '\u0643' -> ";";
		case '\u0637' -> "'";

		case '\u0626' -> "z";
		case '\u0621' -> "x";
		case '\u0624' -> "c";
		case '\u0631' -> "v";
		case '\u0629' -> "m";
		case '\u0649' -> "n";
		case '\u0648' -> ",";
		case '\u0632' -> ".";
		case '\u0638' -> "/";
		default -> arabicChar;
		};
	}
}
