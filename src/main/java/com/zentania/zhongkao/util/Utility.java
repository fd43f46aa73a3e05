/*
 * Static helpers for an Android app. They hide or show the soft keyboard, classify the current
 * network, read device, SIM, account and Wi-Fi identifiers, and measure RAM and free storage.
 * Others convert between dp and pixels, build an image fetcher, use the clipboard, and check text.
 * The class keeps no mutable state; its only shared field is the precompiled URL pattern. A few
 * methods build on others: getDNS uses isWifiNetWork, isFileUnmountBySdcard and getFreeSizeES use
 * haveSDCard, getAvgWidthDips uses pixsToDips, and getEmail uses getAccount. Most identifier
 * getters catch their own exceptions and return an empty string instead of throwing.
 */
package com.zentania.zhongkao.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.daldaza.BaseActivity;
import com.daldaza.cache.ImageCache;
import com.daldaza.cache.ImageFetcher;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utility {

	/**
	 * Return codes of getNetworkState; MOBILE wins over WIFI when both are up.
	 */
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	private static Pattern pattern = Pattern
			.compile("(http://|ftp://|https://|www){1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr|)[^\u4e00-\u9fa5\\s]*");

	/**
	 * Private so the class is used only through its static members.
	 */
	private Utility() {

	}

	/**
	 * Hide the input method. If the input Method has opened, make it close.
	 * 
	 * @param context
	 *            : the context which want to find the Input_MethodManager
	 * @param v
	 *            : the view whose windowToken is used to hide the input method
	 */
	public static void hideInputMethod(Context context, View v) {
		// A null context or view makes this a silent no-op instead of a NullPointerException.
		if (context != null && v != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
			}
		}
	}

	public static void showInputMethod(Context context, View v) {
		// Same null guards as hideInputMethod. Flag 0 asks for the keyboard without the implicit
		// or forced show flags.
		if (context != null && v != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(v, 0);
			}
		}
	}

	/**
	 * judge the status of the network
	 * 
	 * @param context
	 * @return true : open false : close
	 */
	public static boolean isNetWorkEnabled(Context context) {
		boolean bNetEnabled = false;
		ConnectivityManager cManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cManager != null) {
			// Scans every network, not just the active one, and stops at the first connected
			// entry, so any connected interface makes the result true.
			for (NetworkInfo net : cManager.getAllNetworkInfo()) {
				if (null != net && net.isConnected()) {
					bNetEnabled = true;
					break;
				}
			}
		}
		return bNetEnabled;
	}

	/**
	 * 判断当前是否WIFI网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiNetWork(Context context) {
		boolean bRet = false;
		ConnectivityManager cManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (null != cManager) {
			NetworkInfo networkinfo = cManager.getActiveNetworkInfo();
			// Uses isAvailable rather than isConnected, so a Wi-Fi network that is available but
			// still connecting counts as Wi-Fi.
			if (networkinfo != null && networkinfo.isAvailable()
					&& networkinfo.getTypeName().toLowerCase().equalsIgnoreCase("wifi")) {
				bRet = true;
			}
		}

		return bRet;
	}

	public static String getWifiOr2gOr3G(Context context) {
		String bRet = "";
		if (context != null) {
			ConnectivityManager cManager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = cManager.getActiveNetworkInfo();
			// Returns "" when the context is null or no network is connected or connecting. Wi-Fi
			// wins by type name, and any other network starts as "2G".
			if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
				if (networkinfo.getTypeName().toLowerCase()
						.equalsIgnoreCase("wifi")) {
					bRet = "wifi";

				} else {
					bRet = "2G";
					int networkType = networkinfo.getSubtype();

					// Mobile subtypes not listed here, such as GPRS or EDGE, or unknown ones, keep
					// the "2G" default. The CDMA/EVDO and HSPA/UMTS families map to "3G" and LTE
					// maps to "4G".
					switch (networkType) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						bRet = "3G";
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						bRet = "4G";
						break;
					}
				}
			}
		}
		return bRet;
	}

	/**
	 * get the UUID code of the device; if it isn't UUID of the device, create
	 * one randomly.
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getDeviceId(Context ctx) {
		String UUID_code = null;
		if (UUID_code != null && UUID_code.length() > 0) {
			return UUID_code;
		} else {
			try {
				TelephonyManager tm = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (null != tm) {
					UUID_code = tm.getDeviceId();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With no telephony ID, the fallback is 15 random decimal digits, so each call returns
			// a different value on such devices.
			if (TextUtils.isEmpty(UUID_code)) {
				Random r = new Random();
				StringBuffer sb = new StringBuffer(15);
				int i;

				for (i = 0; i < 15; i++)
					sb.append(r.nextInt(10));

				UUID_code = sb.toString();
			} else {
				// A real telephony ID is returned reversed, e.g. "123456" becomes "654321".
				// Callers comparing it with getAndroidDeviceUUID get different strings.
				StringBuffer sb = new StringBuffer(UUID_code);
				UUID_code = sb.reverse().toString();
			}
			return UUID_code;
		}

	}

	/**
	 * 判断是否存在外部储存
	 * 
	 * @return
	 */
	public static boolean haveSDCard() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isFileUnmountBySdcard(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = Environment.getExternalStorageDirectory();
		boolean bRet = false;
		// True only when the path lies under the external storage root and that storage is not
		// mounted. Paths elsewhere, and null, return false.
		if (filePath.startsWith(file.getPath())) {
			if (!haveSDCard()) {
				bRet = true;
			}
		}

		return bRet;
	}

	public static int readTotalRam(Context context) {
		int ret = -1;
		RandomAccessFile reader = null;
		String load = null;
		// Result is in MB, or -1 when the /proc read fails.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			actManager.getMemoryInfo(memInfo);
			// totalMem is in bytes: 2147483648 / 1048576 = 2048 MB.
			ret = (int) (memInfo.totalMem / (1024 * 1024));
		} else {
			try {
				reader = new RandomAccessFile("/proc/meminfo", "r");
				// The first line of /proc/meminfo is read, and the reader is closed before
				// parsing. "MemTotal:  2048000 kB" splits into three tokens, and 2048000 / 1024 =
				// 2000 MB.
				load = reader.readLine();
				reader.close();

				// 第一行形如 "MemTotal:  123456 kB"，取第二段数值
				ret = Integer.valueOf(load.split("\\s+")[1]).intValue() / 1024;// 内存的单位是KB
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 获得ES容量 单位:MB
	 * 
	 * @return
	 */
	public static long getFreeSizeES() {

		StatFs stat;
		// Measures external storage when mounted and falls back to the internal data partition
		// otherwise, so the result is never zero merely because no card is present.
		if (haveSDCard()) {
			String path = Environment.getExternalStorageDirectory().getPath();
			stat = new StatFs(path);
		} else {
			String path = Environment.getDataDirectory().getPath();
			stat = new StatFs(path);
		}
		int block = stat.getBlockSize();
		int availabkle = stat.getAvailableBlocks();
		// The long cast comes before the multiply. For 1048576 free blocks of 4096 bytes, an int
		// product would overflow, while long gives 4294967296 bytes = 4096 MB.
		long availabeClock = availabkle * (long) block;
		long size = availabeClock / 1024 / 1024;

		return size;
	}

	/**
	 * 去掉字符串前后空格（包括全角半角空格）
	 * 
	 * @param str
	 * @return
	 */
	public static String trimAllSpace(String str) {
		str = str != null ? str.replaceAll("^[\\s　]*|[\\s　]*$", "") : str;
		return str;
	}

	/**
	 * 获取当前的DNS
	 * 
	 */
	public static String getDNS(Context ctx) {
		String strDns = "";
		boolean isWIFI = isWifiNetWork(ctx);
		// DNS is looked up only on Wi-Fi. Any other network yields "".
		if (isWIFI) {
			WifiManager myWifiManager = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			DhcpInfo mDhcpInfo = myWifiManager.getDhcpInfo();
			InetAddress addr = intToInetAddress(mDhcpInfo.dns1);
			strDns = addr.getHostAddress();
		}

		return strDns;

	}

	public static InetAddress intToInetAddress(int hostAddress) {
		// The int holds the address low byte first, as DhcpInfo stores it. 0x0100A8C0 gives bytes
		// C0, A8, 00, 01, which is 192.168.0.1.
		byte[] addressBytes = { (byte) (0xff & hostAddress),
				(byte) (0xff & (hostAddress >> 8)),
				(byte) (0xff & (hostAddress >> 16)),
				(byte) (0xff & (hostAddress >> 24)) };

		try {
			return InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException e) {
			// getByAddress fails only for an illegal array length, and the array always has four
			// bytes, so this branch is not reached.
			throw new AssertionError();
		}
	}

	/**
	 * 获取当前IP
	 * 
	 * @return
	 */
	public static String getIpInfo() {
		String strIpInfo = null;
		// 获取网卡，获取所有网络接口
		try {
			Enumeration<NetworkInterface> infos = NetworkInterface
					.getNetworkInterfaces();
			// The label lets the inner loop's break leave both loops at the first non-loopback
			// address. That address may be IPv4 or IPv6, depending on interface order.
			search:
			while (infos.hasMoreElements()) {
				// 获取该网络上面的所有ip
				Enumeration<InetAddress> addresses = infos.nextElement()
						.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress inetAddress = addresses.nextElement();
					// 判断是否不是回环地址
					if (!inetAddress.isLoopbackAddress()) {
						// 拿到本地ip地址
						strIpInfo = inetAddress.getHostAddress().toString();
						break search;
					}
				}
			}
		} catch (Exception e) {
		}
		// Exceptions and a device with only loopback addresses both end up as "".
		if (TextUtils.isEmpty(strIpInfo)) {
			strIpInfo = "";
		}
		return strIpInfo;
	}

	public static String getCellInfo(Context ctx) {
		String strCellInfo = null;
		try {
			// 获取基站信息
			TelephonyManager teleMgr = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLocation = teleMgr.getCellLocation();

			// GSM reports the cell ID and CDMA the base station ID. Any other location type, or
			// none, returns "".
			if (cellLocation instanceof GsmCellLocation) {
				GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;

				int CellID = gsmCellLocation.getCid();

				strCellInfo = Integer.toString(CellID);
			} else if (cellLocation instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;

				strCellInfo = Integer.toString(cdmaCellLocation
						.getBaseStationId());
			}
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(strCellInfo)) {
			strCellInfo = "";
		}
		return strCellInfo;
	}

	public static String getCellPhoneNumber(Context context) {
		String tel = "";
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// Unlike the neighbouring getters, the result is not passed through TextUtils.isEmpty.
			// Whatever getLine1Number returns goes back unchanged, and only a thrown exception
			// leaves "".
			tel = tm.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tel;
	}

	/**
	 * 获得wifi mac地址
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getWifiInfo(Context ctx) {
		String strWifiInfo = null;
		try {
			WifiManager wifiMgr = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

			// Any failure, such as a missing Wi-Fi service, is swallowed and turned into "".
			strWifiInfo = wifiInfo.getMacAddress();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(strWifiInfo)) {
			strWifiInfo = "";
		}
		return strWifiInfo;
	}

	/**
	 * 获取IMSI来源
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getImsiInfo(Context ctx) {
		String strImsiInfo = null;
		try {
			TelephonyManager teleMgr = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The subscriber ID comes from the SIM. Absence or an exception gives "".
			strImsiInfo = teleMgr.getSubscriberId();
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(strImsiInfo)) {
			strImsiInfo = "";
		}
		return strImsiInfo;
	}

	
	/**
	 * Get the unique ID of Android Device
	 * @param context
	 * @return
	 */
	public static String getAndroidDeviceUUID(Context context) {
		String androidDeviceUUID = "";
		/**
		 * get the ID of the telephonic
		 */
		String sIMEI = "";
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			sIMEI = TelephonyMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		/**
		 * get the ID of Android 设备
		 */
		String sAndroidID = "";
		try {
			sAndroidID = Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Prefers the telephony device ID unchanged and falls back to Settings.Secure.ANDROID_ID.
		// Both failing yields "".
		if (!TextUtils.isEmpty(sIMEI)) {
			androidDeviceUUID = sIMEI;
		} else {
			androidDeviceUUID = sAndroidID;
		}
		return androidDeviceUUID;
	}

	public static String getEmail(Context context) {
		String email = "";
		if (null != context) {
			try {
				AccountManager manger = AccountManager.get(context);
				Account account = getAccount(manger);
				// Three outcomes: null when no account name is an email address, "" when the
				// context is null or an exception occurs, otherwise the first matching account
				// name.
				if (account == null) {
					email = null;
				} else {
					email = account.name;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return email;
	}

	private static Account getAccount(AccountManager manager) {
		Account account = null;
		try {
			if (null != manager) {
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				Account[] accounts = manager.getAccounts();
				if (null != accounts && accounts.length > 0) {
					for (Account acc : accounts) {
						// Only accounts whose names match Patterns.EMAIL_ADDRESS qualify, and the
						// first one in getAccounts order is kept.
						if (emailPattern.matcher(acc.name).matches()) {
							account = acc;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return account;
	}

	public static String[] getAccounts(Context context) {
		String[] accounts = null;
		if (null != context) {
			try {
				AccountManager manger = AccountManager.get(context);
				if (null != manger) {
					Pattern emailPattern = Patterns.EMAIL_ADDRESS;
					Account[] ac = manger.getAccounts();
					if (null != ac && ac.length > 0) {
						List<String> lsAccounts = new ArrayList<String>();
						for (Account acc : ac) {
							if (emailPattern.matcher(acc.name).matches()) {
								lsAccounts.add(acc.name);
							}
						}

						// When no name matches, the method returns null rather than an empty
						// array.
						if (null != lsAccounts && lsAccounts.size() > 0) {
							accounts = lsAccounts
									.toArray(new String[lsAccounts.size()]);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return accounts;
	}
	
	
	

	/**
	 * 获得屏幕宽度
	 * 
	 * @param context
	 * @return pixs
	 */
	public static int getScreenWidth(Context context) {
		// 从DisplayMetrics对象中获取期望的值
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width in physical pixels of the default display, from the WindowManager metrics.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;

		return screenWidth;
	}

	/**
	 * 计算每个项的平均宽度 计算方法 平均宽度=（屏幕宽度-间隔*2*（列表项平均个数-1））/平均个数
	 * 
	 * @param context
	 * @param scopeCount
	 * @param horSpaceDips
	 * @return pixs
	 */
	public static int getAvgWidthPixs(Context context, int scopeCount,
			int horSpaceDips) {
		// A spacing of 0 is replaced by 10.
		if (0 == horSpaceDips) {
			horSpaceDips = 10;
		}

		// 从DisplayMetrics对象中获取期望的值,计算实际像素
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels; // 平均一般计算单位：Pixs
		// The spacing is doubled and then used as pixels, with no density conversion.
		int spaceHorPixs = horSpaceDips * 2;

		// scopeCount must be positive, because 0 throws ArithmeticException. For a 1080 px screen,
		// 3 items and spacing 10: (1080 - 20 * 2) / 3 = 346.
		int tempWidth = (screenWidth - spaceHorPixs * (scopeCount - 1))
				/ scopeCount;

		return tempWidth;
	}

	/**
	 * 计算每个项的平均宽度 计算方法 平均宽度=（屏幕宽度-间隔*2*（列表项平均个数-1））/平均个数
	 * 
	 * @param context
	 * @param scopeCount
	 * @param horSpaceDips
	 * @return dips
	 */
	public static int getAvgWidthDips(Context context, int scopeCount,
			int horSpaceDips) {
		if (0 == horSpaceDips) {
			horSpaceDips = 10;
		}

		// 从DisplayMetrics对象中获取期望的值,计算实际像素
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels; // 平均一般计算单位：Pixs
		int spaceHorPixs = horSpaceDips * 2;

		int tempWidth = (screenWidth - spaceHorPixs * (scopeCount - 1))
				/ scopeCount;

		// Same computation as getAvgWidthPixs, then converted. 346 px at density 3.0 gives 115 dp.
		return pixsToDips(context, tempWidth);
	}

	/**
	 * 取得自定义的图片缓存设置。
	 * 
	 * @param width
	 *            默认显示宽度
	 * @param height
	 *            默认显示高度
	 * @param context
	 *            FragmentActivity
	 * @return 图片缓存Fetcher
	 */
	public static ImageFetcher getImgFetcher(int width, int height,
			FragmentActivity context) {
			final String IMAGE_CACHE_DIR = "images";
			// The memory cache gets 20% of the app's available memory, and disk entries go under
			// the "images" cache directory.
			final float IMAGE_CACHE_MEMERY_PERCENTS = 0.2f; // 20%
			ImageFetcher mMyImgFetcher = null;
			if (mMyImgFetcher == null) {
				ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
						IMAGE_CACHE_DIR);
				cacheParams
						.setMemCacheSizePercent(IMAGE_CACHE_MEMERY_PERCENTS); // 设置内存大小20%

				// A new fetcher is built on every call. Its cache is attached through the
				// activity's support FragmentManager, so the activity must be able to host
				// fragments.
				mMyImgFetcher = new ImageFetcher(context, width, height);
				mMyImgFetcher.addImageCache(context.getSupportFragmentManager(),
						cacheParams);// 设内存大小
			}
			return mMyImgFetcher;
	}

	/**
	 * 转换尺寸单位 传入单位为 dips
	 * 
	 * @param context
	 * @param dips
	 * @return pixs
	 */
	public static int dipsToPixs(Context context, int dips) {
		// dips * 2 is only the fallback if reading the display metrics throws. applyDimension
		// truncates, so 3 dp at density 1.5 gives 4.
		int result = dips * 2;
		try {
			result = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources()
							.getDisplayMetrics());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 转换尺寸单位 传入单位为 pixs
	 * 
	 * @param context
	 * @param pixs
	 * @return dips
	 */
	public static int pixsToDips(Context context, int pixs) {
		// pixs / 2 is used only when the density lookup fails. Otherwise the division truncates,
		// so 100 px at density 3.0 gives 33.
		int result = pixs / 2;
		try {
			result = (int) (pixs / context.getResources().getDisplayMetrics().density);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取当前日期
	 * 
	 * @return yyyy-MM-dd
	 */
	public static String getCurTime() {
		String curTime = "";
		try {
			// Uses the default locale and time zone, and yields "" only if formatting throws.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			curTime = df.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curTime;
	}
	

	/**
	 * 
	 * Exit the program
	 * 
	 */
	public static void exit() {
		try {
			// Ends the whole process with status 0. A SecurityException from a restrictive
			// security manager is printed, and execution continues.
			System.exit(0);
		} catch (SecurityException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public static void copyToClipbroad(Context context,String content){
		// Below Honeycomb only the text-based android.text.ClipboardManager exists. Newer releases
		// store a labelled plain-text ClipData as the primary clip.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			ClipboardManager clipboard = (ClipboardManager) context  
	                .getSystemService(Context.CLIPBOARD_SERVICE);  
	        clipboard.setText(content);
		}
		else{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context  
		                .getSystemService(Context.CLIPBOARD_SERVICE);  
			ClipData clip = ClipData.newPlainText("中考帮帖子内容", content);  
			clipboard.setPrimaryClip(clip);  
		}
	}
	
	public static String getClipbroad(Context context,String content){
		// Reads through the old text-only ClipboardManager API on every release.
		ClipboardManager clipboard = (ClipboardManager) context  
	                .getSystemService(Context.CLIPBOARD_SERVICE);  
	    // An empty clipboard has no text, and gives "".
	    CharSequence text = clipboard.getText();
	    return text == null ? "" : text.toString();
	}
	
	/**
	 * 通过文件路径获取图片的宽、高
	 * @param imageUrl 文件的路径
	 * @return  int[0]:width int[1] height
	 */
	public static int[] getImageWidthAndHeight(String imageUrl)
	{ 
		int[] size = new int[]{ 0,0 };
		try{
			final BitmapFactory.Options options = new BitmapFactory.Options();	  
			try
			{  
				// inJustDecodeBounds reads only the header and allocates no pixels. The array
				// stays {0, 0} only if an exception is thrown; otherwise it holds whatever
				// outWidth and outHeight the decoder reported.
				options.inJustDecodeBounds = true;  
				BitmapFactory.decodeFile(imageUrl, options);
				size[0] = options.outWidth;
				size[1] = options.outHeight;
			}
			catch (Exception e) { 
				e.printStackTrace();
			}
		} catch (Exception e1) { 
			e1.printStackTrace();
		} 
		return size; 
	} 
	
	/**
	 * 判断当前网络状态，是WIFI还是移动网络
	 * @param context
	 * @return 返回值:NONE(0)=无链接,WIFI(1)=WIFI链接，MOBILE=(2)移动网络
	 */
	public static int getNetworkState(Context context) {
		int iReturn = NONE;
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Mobile is checked first and returns at once, so a device with both mobile and Wi-Fi
			// connected or connecting reports MOBILE. CONNECTING counts as up for both.
			NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetworkInfo != null) {
				NetworkInfo.State mobileState = mobileNetworkInfo.getState();
				if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
					return MOBILE;
				}
			}
			NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetworkInfo != null) {
				NetworkInfo.State wifiState = wifiNetworkInfo.getState();
				if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
					iReturn = WIFI;
				}
			}

		}

		return iReturn;
	}
	
	
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest. 3 dp at density 1.5 gives 5, where
		// dipsToPixs gives 4.
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * 
	 * @param phonenum 可以为空
	 * @param content
	 */
	 public static void editSms(Context context,String phonenum,String content)
	    {
	    	 // setData replaces the bare "smsto:" URI with one carrying the number. The context
	    	 // must be a BaseActivity, or the cast throws ClassCastException.
	    	 Uri smsToUri = Uri.parse("smsto:");
	    	 Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
	    	 mIntent.putExtra("sms_body", content);
	    	//直接打开相应联系人的空白短信编辑页面
	    	 mIntent.setData(Uri.parse("smsto:"+phonenum));
	    	 ((BaseActivity)context).startActivity(mIntent);
	    }
	 
	 /** 正则表达式验证字符串是否全为数字 **/
	    public static boolean CheckUserName(String str){
	    	// True only for one or more ASCII or Unicode decimal digits across the whole string.
	    	// An empty string returns false.
	    	String psRegular = "[\\d]+";
			Pattern p = Pattern.compile(psRegular);
			Matcher m = p.matcher(str);
			return m.matches();
	    }
	    
	    public static boolean isShowSplash(Context context)
		{
			// Always returns false, whatever the context.
			boolean isShowSplash = false;
			
			return isShowSplash;
		}

	    public static String PaserVoteTime(long beTime,String formatString)
		{ 
			long second = beTime;  
	        // beTime is a count of seconds. 90061 s gives 1 day, hour 3661 / 3600 = 1 and minute
	        // 61 / 60 = 1. formatString must accept three integer arguments in the order day,
	        // hour, minute.
	        long day = second / (24 * 3600);  
	        long hour = second % (24 * 3600) / 3600;  
	        long minute = second % 3600 / 60;  
	        return String.format(formatString, day,hour,minute);  
		} 
	    
	    public static boolean isHttpUrl(String str) {
	    	// find searches for a match anywhere in the string, so text that merely contains a URL
	    	// returns true.
	    	Matcher matcher = pattern.matcher(str);
	    	return matcher.find();
	    }

}
