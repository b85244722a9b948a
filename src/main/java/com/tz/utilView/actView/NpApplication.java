package com.tz.utilView.actView;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obrotia.huanling.application.MyApplication;

/**
 * Application of the school client, on top of the game shell's: keeps its instance, sets up the
 * image loader, and runs location for the school-bus screen.
 */
public class NpApplication extends MyApplication {

	private static NpApplication instance;
	/* 最近一次定位结果 */
	private static Location location;
	private static LocationListener locationListener;

	public static NpApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Starts location updates every 30 s from the first provider the device has; a second call
	 * while running does nothing. Without the location permission nothing starts.
	 */
	public static void startBDlocation() {
		if (locationListener != null) {
			return;
		}
		LocationManager manager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location l) {
				location = l;
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		try {
			for (String provider : manager.getProviders(true)) {
				manager.requestLocationUpdates(provider, 30 * 1000, 0, locationListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			locationListener = null;
		}
	}

	public static void stopBDlocation() {
		if (locationListener == null) {
			return;
		}
		LocationManager manager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(locationListener);
		locationListener = null;
		location = null;
	}

	/** 是否已定位 */
	public static boolean isBDlocation() {
		return location != null;
	}
}
