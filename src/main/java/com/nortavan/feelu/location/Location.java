/*
 * Sets up the whole app once at process start. onCreate stores the instance in a static field,
 * then init starts Bmob and its push installation, restores the last login from saved preferences,
 * and starts TuSdk logging, the notify sound, ImageLoader, Baidu maps and location, and ShareSDK.
 * The inner listener receives Baidu location fixes and writes them into static fields that other
 * code reads. On the first fix, and on every fix that differs from the last point, it sends the
 * new position to the server for a logged-in user; an identical fix stops the client. The getter
 * and setter pairs keep longitude and latitude as strings in the default shared preferences.
 */
package com.nortavan.feelu.location;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.listener.FindListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nortavan.feelu.appconfig.AppConfig;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.io.File;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

public class Location extends Application {

	// 百度地址解析
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Static, so any code can read the latest fix without an instance; they hold 0 and null until
	 * the first fix arrives.
	 */
	public static String address;
	public static double loclatitude;
	public static double loclongtitude;

	/**
	 * The last point acted on; it stays null until the first fix, and each later fix is compared
	 * against it.
	 */
	public static BmobGeoPoint lastPoint = null;
	/**
	 * Set in onCreate before init, so the Bmob callback and the location listener can reach the
	 * application; it is null before onCreate runs.
	 */
	public static Location mInstance;

	public Thread thread = null;

	MediaPlayer mMediaPlayer;
	NotificationManager mNotificationManager;

	/**
	 * Fetched lazily and cached; init already fills it, so the null branch runs only if this is
	 * called before init.
	 */
	public NotificationManager getNotificationManager() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	/**
	 * Synchronized so two threads cannot both create a player; init also creates one at startup,
	 * so this normally returns that instance.
	 */
	public synchronized MediaPlayer getMediaPlayer() {
		if (mMediaPlayer == null) {
			mMediaPlayer = MediaPlayer
					.create(this, com.nortavan.feelu.R.raw.notify);
		}
		return mMediaPlayer;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		init();
	}

	/**
	 * Order matters: Bmob must be initialized before the installation is fetched and saved and
	 * before restoreLogin builds a BmobQuery; the installation id is then copied into
	 * Contants.InstallationId.
	 */
	private void init() {
		// 初始化Bmob，保存本机的推送设备
		Bmob.initialize(this, AppConfig.appId);
		BmobInstallation installation = BmobInstallation.getCurrentInstallation(this);
		installation.save();
		Contants.InstallationId = installation.getInstallationId();
		restoreLogin();
		TuSdk.enableDebugLog(true);// 出厂时建议关闭此项
		mMediaPlayer = MediaPlayer.create(this,
				com.nortavan.feelu.R.raw.notify);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 初始化ImageLoader
		initImageLoader(getApplicationContext());
		initBaidu();
		// 初始化ShareSDK
		ShareSDK.initSDK(getApplicationContext());
	}

	/**
	 * 恢复上次的登录。userLoginData/name_pwd 存的是“用户名-密码MD5-objectId”，第三方登录的用户没有密码，
	 * 只按用户名查找。
	 */
	private void restoreLogin() {
		// The value is split on every '-', and split drops trailing empty parts. "name--objId"
		// gives ["name","","objId"] and continues; "name-pwd-" gives ["name","pwd"] and returns
		// without restoring.
		String[] namePwd = BaseUtils.readPreferences(this, "userLoginData", "name_pwd").split("-");
		if (namePwd.length < 3) {
			return;
		}
		BmobQuery<RegUser> checkUser = new BmobQuery<RegUser>();
		// With a middle part the query needs both username and password to match; with an empty
		// middle part only the username is matched.
		checkUser.addWhereEqualTo("username", namePwd[0]);
		if (!BaseUtils.isEmptyOrNull(namePwd[1])) {
			checkUser.addWhereEqualTo("password", namePwd[1]);
		}
		checkUser.findObjects(this, new FindListener<RegUser>() {

			@Override
			public void onSuccess(List<RegUser> listToUser) {
				// Skipped if a user was set while the query ran, so a newer login is not
				// overwritten; with several matches the first one wins.
				if (listToUser.size() > 0 && Contants.loginUser == null) {
					Contants.loginUser = listToUser.get(0);
					Contants.yesLoad = DBOperaHepler.getInstance(mInstance).addFriendToA(mInstance,
							Contants.loginUser, Contants.loginUser, 3);
					// The local row gives the user's local id; the rest (password, point) stays from the server.
					RegUser local = DBOperaHepler.getInstance(mInstance).getAFriendByObjId(mInstance,
							Contants.loginUser.getObjectId(), Contants.loginUser.getObjectId(), 3);
					if (local != null) {
						Contants.loginUser.setId(local.getId());
					}
					UserOperaUtils.updateLoginTime(mInstance, Contants.loginUser, 1);
				}
			}

			// Failures are ignored, so Contants.loginUser stays null and no login is restored.
			@Override
			public void onError(int code, String msg) {
			}
		});
	}

	/**
	 * SDKInitializer must run before the location client and any Baidu map component are created.
	 */
	private void initBaidu() {
		SDKInitializer.initialize(this);
		initBaiduLocClient();
	}

	/**
	 * Only creates the client and registers the listener; start is not called here, so fixes
	 * arrive only after mLocationClient is started elsewhere.
	 */
	private void initBaiduLocClient() {
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
	}

	/**
	 * Runs on each Baidu fix: it refreshes the static position, then compares the fix with
	 * lastPoint to decide between stopping and reporting.
	 */
	public class MyLocationListener implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {

			loclatitude = location.getLatitude();
			loclongtitude = location.getLongitude();

			// The parts are joined with no separator, so province, city and district become one
			// run-together string.
			address = location.getProvince() + location.getCity()
					+ location.getDistrict();
			if (lastPoint != null) {
				// The doubles are compared exactly, so only a fix identical in both coordinates
				// stops the client; any difference, however small, counts as a move.
				if (lastPoint.getLatitude() == (location.getLatitude())
						&& lastPoint.getLongitude() == (location.getLongitude())) {
					// 位置未变化，停止定位
					mLocationClient.stop();
				} else {
					// BmobGeoPoint takes longitude first, then latitude; the server is updated
					// only while a user is logged in.
					lastPoint = new BmobGeoPoint(loclongtitude, loclatitude);
					if (Contants.loginUser != null) {
						UserOperaUtils.initupdate(mInstance, loclatitude,
								loclongtitude, address);
					}
				}
			} else {
				lastPoint = new BmobGeoPoint(loclongtitude, loclatitude);
				if (Contants.loginUser != null) {
					UserOperaUtils.initupdate(mInstance, loclatitude,
							loclongtitude, address);
				}
			}

		}

	}

	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// The cache folder "bmobim/Cache" is resolved by StorageUtils under the app's own cache
		// location; it backs the unlimited disk cache below, and files are named by the MD5 of the
		// image URI.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"bmobim/Cache");// 获取到缓存的目录地址
		// 创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 线程池内加载的数量
				.threadPoolSize(3)
				.threadPriority(3)
				.memoryCache(new WeakMemoryCache())
				// You can pass your own memory cache
				// implementation你可以通过自己的内存缓存实现
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiskCache(cacheDir))// 自定义缓存路径
				.writeDebugLogs().build();

		// Must run before ImageLoader.getInstance() displays any image; onCreate does this through
		// init.
		ImageLoader.getInstance().init(config);
	}

	/* 获取全局Application实例 */
	public static Location getInstance() {
		// Returns null if called before onCreate.
		return mInstance;
	}

	public final String PREF_LONGTITUDE = "longtitude";
	private String longtitude = "";

	/**
	 * 获取经度
	 * 
	 * @param context
	 * @return
	 */
	public String getLongtitude(Context context) {
		// Reads the default shared preferences of the given context, refreshes the cached field
		// and returns "" when nothing was saved.
		longtitude = PreferenceManager.getDefaultSharedPreferences(
				context).getString(PREF_LONGTITUDE, "");
		return longtitude;
	}

	/**
	 * 设置经度
	 * 
	 * @param lon
	 */
	public void setLongtitude(String lon) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// commit() writes synchronously and returns whether it succeeded, and the cached field
		// changes only on success.
		boolean saved = preferences.edit()
				.putString(PREF_LONGTITUDE, lon).commit();
		if (saved) {
			longtitude = lon;
		}
	}

	public final String PREF_LATITUDE = "latitude";
	private String latitude = "";

	/**
	 * 获取纬度
	 * 
	 * @param context
	 * @return
	 */
	public String getLatitude(Context context) {
		latitude = PreferenceManager.getDefaultSharedPreferences(
				context).getString(PREF_LATITUDE, "");
		return latitude;
	}

	/**
	 * 设置纬度
	 * 
	 * @param lat
	 */
	public void setLatitude(String lat) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// As in setLongtitude, the cached latitude changes only if commit returns true.
		boolean saved = preferences.edit()
				.putString(PREF_LATITUDE, lat).commit();
		if (saved) {
			latitude = lat;
		}
	}

}
