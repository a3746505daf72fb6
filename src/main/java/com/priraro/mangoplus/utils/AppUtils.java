/*
 * Helpers for the app: time, distance and phone-number formatting, MD5 hex hashing, regex input
 * checks, manifest meta-data reads, starting and stopping the socket and location service, and
 * reading the cached user id, token and circle id. The cached values are read through
 * PreferenceHelper, which falls back to KidWatchApplication. Instance methods are reached through
 * the lazily created getInstance() object. That object also holds lastLocationRequest for
 * canRequestLocation. The date formatters are static, shared by every caller, and work in the
 * device's default time zone.
 */
package com.priraro.mangoplus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.google.common.hash.Hashing;
import com.priraro.mangoplus.R;
import com.priraro.mangoplus.app.KidWatchApplication;
import com.priraro.mangoplus.beans.circle.CircleMemberMessage;
import com.priraro.mangoplus.beans.circle.Point2;
import com.priraro.mangoplus.location.GaoDeMapLocationService;
import com.priraro.mangoplus.socket.packages.FootPrintPackage;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bugaxx.util.DatetimeUtil;
import org.bugaxx.util.StringTools;

@SuppressLint("SimpleDateFormat")
public class AppUtils {
	public static boolean enabled = false;
	private final static String TAG = AppUtils.class.getSimpleName();
    private static AppUtils instance;
    public static AppUtils getInstance() {
        if (null == instance) {
            instance = new AppUtils();
        }
        return instance;
    }
	public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("%'s'/%'s'.%'s'");
	private static final SimpleDateFormat compactTimeFormat = new SimpleDateFormat("HHmmssSSS");
    /**
     * Shared by formatDateTime for output and formatFootPrintTime for parsing, so both sides use
     * the same layout.
     */
    private static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZZZZ");
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd");
    private static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Millisecond stamp, so buildMediaFileName gives a different name for the same key once the
     * clock has moved by at least a millisecond.
     */
    private static final SimpleDateFormat fileStampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private static final TimeZone gmtZone = TimeZone.getTimeZone("GMT+0");
	private static final TimeZone defaultZone = TimeZone.getDefault();
	private static final long LOCATION_REQUEST_INTERVAL = 10000;
	/**
	 * Time in ms of the last request granted by canRequestLocation; starting at 0 lets the first
	 * call pass.
	 */
	private long lastLocationRequest = 0;
	
    /**
     * Lowercase hex, two characters per byte: masking with 0xFF turns -1 into 255 → "ff", and a
     * single digit such as 0x0a gets a leading '0' → "0a". A 16-byte MD5 digest yields 32
     * characters.
     */
    private String bytesToHex(byte[] date) {
    	StringBuilder builder = new StringBuilder();
    	String temp;
    	for (int i = 0; i < date.length; i++) {
    		temp = Integer.toHexString(0xFF & date[i]);
    		if (1 == temp.length()) {
    			builder.append('0');
    		}
    		builder.append(temp);
    	}
    	return builder.toString();
    }
    
    /**
     * BIND_AUTO_CREATE creates GaoDeMapLocationService if it is not running; the same
     * ServiceConnection must be passed to unbindLocationService to release the binding.
     */
    public static void bindLocationService(Context context, ServiceConnection serviceConnection) {
    	context.bindService(new Intent(context, GaoDeMapLocationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Same output as bytesToHex, built by string concatenation; md5 uses this one.
     */
    private String bytesToHexConcat(byte[] date) {
    	String builder = "";
    	String temp;
    	for (int i = 0; i < date.length; i++) {
    		temp = Integer.toHexString(0xFF & date[i]);
    		if (1 == temp.length()) {
    			builder += '0';
    		}
    		builder += temp;
    	}
    	return builder;
    }
    
    public static void unbindLocationService(Context context, ServiceConnection serviceConnection) {
    	context.unbindService(serviceConnection);
    }
    
    /**
     * Reads a value from the application's manifest meta-data; String.valueOf turns a non-string
     * value such as an integer into its text. Any exception, such as absent meta-data, is logged
     * and gives null.
     */
    private static String getMetaData(Context context, String key) {
    	String result = null;
    	
    	try {
			result = String.valueOf(context.getPackageManager().
					getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key));
		} catch (Exception exception) {
			LogUtils.error(TAG, "getMetaData, exception : " + exception.getMessage());
		}
    	
    	return result;
    }

    /**
     * Connects the application socket and starts the location service; endSocketAndExit undoes
     * both.
     */
    public static void startSocket(Context context) {
    	LogUtils.debug(TAG, "startSocket");
        KidWatchApplication.getInstance().connectSocket();
        context.startService(new Intent(context, GaoDeMapLocationService.class));
    }
    
    public static void endSocketAndExit(Context context) {
    	LogUtils.debug(TAG, "endSocketAndExit");
    	KidWatchApplication.getInstance().closeSocket();
    	context.stopService(new Intent(context, GaoDeMapLocationService.class));
    }
    
    public static String getLogLevel(Context context) {
    	return getMetaData(context, "MG_LOG_LEVEL");
    }
    
    public static String getAppStoreChannelId(Context context) {
    	return getMetaData(context, "APPSTORE_CHANNEL_ID");
    }
    
    public static String getServerHost(Context context) {
    	return getMetaData(context, "SERVER_HOST");
    }
    
    /**
     * Hex MD5 of the key's bytes in the platform default charset; if MD5 is not available the key
     * is returned unchanged.
     */
    private String md5(String key) {
    	
    	// new instance of MessageDigest
        MessageDigest messageDigest = null; 
        
        try { 
            messageDigest = MessageDigest.getInstance("md5");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return key;
        } 
        
        messageDigest.update(key.getBytes());
        key = bytesToHexConcat(messageDigest.digest());
        
        return key;
    }
    
    /**
     * Returns the installed versionCode, or 1 if the package lookup fails.
     */
    public int getVersionCode(Context context) {
    	int versionCode = 1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException exception) {
			exception.printStackTrace();
		}
    	
    	return versionCode;
    }
    
	/**
	 * The +0.5 rounds to nearest: density 1.5 and 23dp give 34.5 + 0.5 = 35.0 → 35, where a plain
	 * cast would truncate to 34.
	 */
	public int dpToPx(Context ctx, float dp) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		//this line for round up 0.5
		return  (int) (dp * scale  + 0.5f);
	}
	
	
	public LatLng toLatLng(Point2 point) {
		return (null == point) ? null : new LatLng(point.lat, point.lon);
	}

	/**
	 * Uses the external cache dir when external storage is mounted or built in, otherwise the
	 * internal cache dir; only a path is built, no file is created.
	 */
	public File getCacheFile(Context context, String uniqueName) {
	    String cachePath;
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
	            !Environment.isExternalStorageRemovable()) {
	        cachePath = context.getExternalCacheDir().getPath();
	    } else {
	        cachePath = context.getCacheDir().getPath();
	    }
	    return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * Picks one of four string resources by metres: under 100 a fixed text; under 1000 the metre
	 * count, e.g. 500; under 100000 kilometres as a float, e.g. 12345 → 12.345; otherwise whole
	 * kilometres by integer division, e.g. 250600 → 250.
	 */
	public String formatDistance(Context context, int length) {
		return (length < 100) ? context.getString(R.string.gather_distance_100) :
			(length < 1000) ? String.format(context.getString(R.string.gather_distance), length) : 
				(length < 100000) ? String.format(context.getString(R.string.gather_distance_100000), 1.0f * length / 1000) :
					String.format(context.getString(R.string.gather_distance_more_100000), length / 1000);
	}

    public String formatDateTime(Long timestamp) {
        return isoDateTimeFormat.format(new Date(timestamp));
    }

	/**
	 * The folder is the MD5 of fileKey and the name is the MD5 of fileKey plus the current
	 * millisecond stamp, so all files for one key share a folder; mediaType 1 gives .amr, any
	 * other value .jpeg.
	 */
	public String buildMediaFileName(String fileKey, int mediaType) {
		return String.format("%s/%s.%s", md5(fileKey), md5(fileKey + fileStampFormat.format(new Date())), (1 == mediaType) ? "amr" : "jpeg");
	}

	/**
	 * 根据当前时间和上一次时间得到格式化时间
     *
	 */
	public String formatMessageTime(String time, String nowTime) {
		// An unparsable time gives "", while an unparsable nowTime only skips the one-minute check
		// below.
		DatetimeUtil.Datetime datetime = DatetimeUtil.parse(time);
		DatetimeUtil.Datetime now      = DatetimeUtil.parse(nowTime);

		if (datetime == null) {
			return "";
		}

		if (now != null) {
			// Under one minute by getMinutesAfter gives an empty label.
			long diff = datetime.getMinutesAfter(now);
			if (diff < 1) {
				return "";
			}
		}

		// The label defaults to the clock time. The day from retainDay() is compared with today()
		// and today().minusDays(1): the same day keeps "HH:mm", the day before gets the "昨天 "
		// prefix, and any other day gets the full date before the time.
		String result = datetime.toString("HH:mm");
		DatetimeUtil.Datetime threeDays = DatetimeUtil.today();

		DatetimeUtil.Datetime temp = datetime.retainDay();

		if (!temp.equals(threeDays)) {
			if (temp.equals(threeDays.minusDays(1))) {
				result = "昨天 " + result;
			} else {
				result = datetime.toString("yyyy-MM-dd") + " " + result;
			}
		}

		return result;
	}
	public void updateNoticeBadge(Context context,ImageView image){
		// The badge shows only when the stored count is positive and the messagecenter_is_on flag
		// is false; INVISIBLE keeps its layout space. A null image is allowed and is only logged.
		int badgeNumber = PreferenceHelper.getInstance().getInt2(context, "message_center_number", 0);
		boolean on=PreferenceHelper.getInstance().getBoolean2(context, "messagecenter_is_on");
		if(image!=null){
			if (badgeNumber > 0&&!on) {
				image.setVisibility(View.VISIBLE);
			} else {
				image.setVisibility(View.INVISIBLE);
			}
		}
		LogUtils.info("tag","view!=null"+(image!=null)+",noticeNumber="+badgeNumber);
	}
	public void uploadFootPrints(Context context,List selectedCircleMembers,
								 boolean isAuto) {

		// selectedCircleMembers must not be null. A non-empty list is sent as one FootPrintPackage
		// under the stored user id; an empty one only shows a toast, and only when the refresh was
		// not automatic.
		if (selectedCircleMembers.size() > 0) {
			String user_id = PreferenceHelper.getInstance().getStringOrEmpty(context, "user_id");
			String token = PreferenceHelper.getInstance().getStringOrEmpty(context, "token");
			new FootPrintPackage(user_id, selectedCircleMembers).send();

		} else {
			if(!isAuto){
				ToastUtils.showToast(context, "当前圈中没有成员，无效刷新", "s");
			}
		}
	}

	public boolean isPhoneNumber(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		// Accepts exactly 11 digits: a prefix of 13x, 15x, 17x, 18x or 147, then 8 more digits;
		// matches() requires the whole string to fit.
		String REGEX_MOBILE = "^((13[0-9])|(17[0-9])|(15[0-9])|(14[7])|(18[0-9]))\\d{8}";
		Pattern p = Pattern.compile(REGEX_MOBILE);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	public boolean containsMember(List circleMembers, String member_id) {
		if (null == circleMembers) {
			return false;
		}
		if (null == member_id) {
			return false;
		}
		// Linear scan that returns on the first id match; every element must be a
		// CircleMemberMessage or the cast throws.
		for (Iterator iterator = circleMembers.iterator(); iterator.hasNext();) {
			CircleMemberMessage object = (CircleMemberMessage) iterator.next();
			if (!member_id.equals(object.getCircleMemberVO().getMember_id())) {
				continue;
			}
			LogUtils.info("tag", member_id+" : <->:"+object.getCircleMemberVO().getMember_id());
			return true;
		}
		return false;
	}

	public String getCurrentDate() {
		// java.sql.Date.toString gives the local date as yyyy-mm-dd.
		java.sql.Date sqlDate = new java.sql.Date(new Date().getTime());
		return sqlDate.toString();
	}

    public String formatTime(Long timestamp) {
        return timeFormat.format(new Date(timestamp));
    }

    public String formatTime(String time) {
        DatetimeUtil.Datetime datetime = DatetimeUtil.parse(time);
        return (null == datetime) ? "" : formatTime(datetime.getTime());
    }

    public String formatShortDate(Long timestamp) {
        return shortDateFormat.format(new Date(timestamp));
    }

	public void notifyDataChanged(Context context, String changed) {
		if (null != context) {
			context.getContentResolver().notifyChange(
					Uri.parse("content://cn.itcact.db.provider.KidwatchContentProvider/" + changed), null);
		}
	}

	public boolean isNetworkUnavailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only a missing active network counts as unavailable; a network that is present but not
		// yet connected still returns false.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (null == ni) ? true : false;
	}

	public boolean isEmail(String email) {
		String REGEX_MOBILE = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(REGEX_MOBILE);
		Matcher m = p.matcher(email);
		return m.matches();
	}

    // Another member's location is requested at most once every LOCATION_REQUEST_INTERVAL ms.
    public synchronized boolean canRequestLocation() {
    	// Example: granted at 0, a call at 9999 ms is refused, and one at 10000 is granted and
    	// becomes the new mark. synchronized keeps two threads from both passing the check.
    	long now = System.currentTimeMillis();
    	if (now - lastLocationRequest < LOCATION_REQUEST_INTERVAL) {
    		return false;
    	}
    	lastLocationRequest = now;
    	return true;
    }

    public boolean isConnected() {
    	return KidWatchApplication.getInstance().isSocketConnected();
    }

	public boolean isMinLengthFour(String string) {
		// Trims before counting, so " abcd " passes and "ab  " fails.
		return string.trim().length() >= 4;
	}

	// Splits the number as "xxx xxxx xxxx..."
	public String formatPhoneNumber(String phone) {
		if (!TextUtils.isEmpty(phone) && phone.length() >= 7) {
			// "12345678901" → "123 4567 8901"; null or shorter than 7 characters returns
			// unchanged.
			return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, phone.length());
		}
		return phone;
	}

	public String getUserId(Context context) {
		// Preferences are read first; when they are empty, the value from KidWatchApplication is
		// used and stored for next time. getToken and getCurrentCircleId follow the same pattern.
		String userId = PreferenceHelper.getInstance().getStringOrEmpty(context, "user_id");
		if (TextUtils.isEmpty(userId)) {
			userId = KidWatchApplication.getInstance().getUserIdString();
			PreferenceHelper.getInstance().put(context, userId, "user_id");
		}

		return userId;
	}

	public String getToken(Context context) {
		String myToken = PreferenceHelper.getInstance().getStringOrEmpty(context, "token");
		if (TextUtils.isEmpty(myToken)) {
			myToken = KidWatchApplication.getInstance().getToken();
			PreferenceHelper.getInstance().put(context, myToken, "token");
		}
		return myToken;
	}

	public String getCurrentCircleId(Context context) {
		String myToken = PreferenceHelper.getInstance().getStringOrEmpty(context, "currentCircleId");
		if (TextUtils.isEmpty(myToken)) {
			myToken = KidWatchApplication.getInstance().getHomeIp();
			PreferenceHelper.getInstance().put(context, myToken, "currentCircleId");
		}
		return myToken;
	}

	public String getCircleId(Context context) {
		return getCurrentCircleId(context);
	}

	public String getFileNameWithoutExtension(String path) {
		if (null != path) {
			// Keeps the text after the last '/', then deletes every ".jpg" and ".jpeg":
			// "a/b/pic.jpeg" → "pic".
			path=path.substring(path.lastIndexOf("/") + 1).replace(".jpg", "");
			return path.replace(".jpeg", "");
		}
		return path;
	}

	public boolean isValidEmail(String email) {
		String check = "^([a-z0-9A-Z_-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex;
		boolean yes = false;
		// Any exception while matching, such as a null email, leaves the result false.
		try {
			regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			yes = matcher.matches();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return yes;
	}

	public String formatFootPrintTime(String oldTime) {
		System.out.println("oldTime："+oldTime);
		if(oldTime==null||"".equals(oldTime)){
			return "";
		}
		long time;
		try {
			// oldTime must match isoDateTimeFormat; a parse failure gives "".
			time = isoDateTimeFormat.parse(oldTime).getTime();

		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		int minute=calendar.get(Calendar.MINUTE);
		String minuteStr=minute< 10?"0"+minute:""+minute;
		// Both calendars are cut to local midnight, so the count depends only on the dates: 23:50
		// yesterday and 00:10 today are one day apart.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		Date nowDate = new Date();
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTimeInMillis(nowDate.getTime());
		nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
		nowCalendar.set(Calendar.MINUTE, 0);
		nowCalendar.set(Calendar.SECOND, 0);
		nowCalendar.set(Calendar.MILLISECOND, 0);

		long n=86400000;
		long days = (nowCalendar.getTimeInMillis()-calendar.getTimeInMillis())/n;
		System.out.println("差距天数："+days);
		String result;
		// The same day gives the hour unpadded and the minute padded, e.g. "9:05"; two days back
		// gives "2天前".
		if(days==0){
			result=hour+":"+minuteStr;
		}else{
			result=days+"天前";
		}
		return result;
	}

	 public long parseMinuteToMillis(String dateStr) {
		 long result=0;
		try {
			// Returns 0 when dateStr does not match yyyy-MM-dd HH:mm.
			result = dateMinuteFormat.parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String extractSuffixAfterUnderscore(String headImg) {
		String fileName = null;
		if (headImg != null && !"".equals(headImg)) {
			// Returns the second underscore-separated part: "a_b_c" → "b"; no underscore, or empty
			// input, gives null.
			String[] arr = headImg.split("_");
			if (arr.length >= 2) {
				fileName = arr[1];
			}
		}
		return fileName;
	}

	public String formatMobileNumber(String mobile) {
		// Only exactly 11 characters are split as 3-4-4; anything else is returned unchanged.
		if (mobile != null && mobile.length() == 11) {
			return new StringBuffer().append(mobile.substring(0,3)).append(" ")
					.append(mobile.substring(3,7)).append(" ")
					.append(mobile.substring(7)).toString();
		}
		return mobile;
	}

	public String md5Hash(String message) {
		String md5 = "";
		try {
			// If MD5 is missing, falls back to the decimal hashCode of the message, so the output
			// is not always 32 hex characters.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
			byte[] digest = md.digest();
			md5 =  bytesToHex(digest);
		} catch (NoSuchAlgorithmException e) {
			md5 = String.valueOf(message.hashCode());
		}
		return md5;
	}

	public String md5WithSalt(String string) {
		String salt = "YOUR_PASSWORD_SALT";
		// Guava MD5 of the salt followed by the input, returned as lowercase hex.
		return Hashing.md5().hashString(salt + string, StringTools.CharsetEnum.UTF_8).toString();
	}
}
