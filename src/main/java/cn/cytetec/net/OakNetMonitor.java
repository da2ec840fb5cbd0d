/*
 * Turns system connectivity broadcasts into calls on registered OakNetObserver instances. init
 * creates the observer list and registers a receiver whose result is passed to notifyObservers,
 * which sends it to every observer. init must run before addObserver, deleteObserver or
 * notifyObservers, because the list is only created there.
 */
package cn.cytetec.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.cytetec.log.LogUtils;

import java.util.Vector;

public class OakNetMonitor {
	private static OakNetMonitor mInstance;
	private Vector<OakNetObserver> mObservers;

	public static OakNetMonitor getInstance() {
		if (mInstance == null)
			mInstance = new OakNetMonitor();

		return mInstance;
	}
	
	public void init(Context context) {
		mObservers = new Vector<OakNetObserver>();
		
		IntentFilter mBaseFilter = new IntentFilter();
		mBaseFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					ConnectivityManager cm = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);

					NetworkInfo ni = cm.getActiveNetworkInfo();
					// Both "no active network" and "active but unavailable" report unavailable.
					// Only an available network reports a Wi-Fi flag, which is true when its type
					// is TYPE_WIFI.
					if (ni == null)
						notifyObservers(false, false);
					else if (ni.isAvailable())
						notifyObservers(true,
								ni.getType() == ConnectivityManager.TYPE_WIFI);
					else
						notifyObservers(false, false);
				} catch (Exception ex) {
					// On any failure the error is only logged and no observer is called.
					LogUtils.d("OakNetMonitor", "onReceive exception", ex);
				}
			}
		}, mBaseFilter);
	}

	public synchronized void addObserver(OakNetObserver o) {
		if (o == null)
			throw new NullPointerException();
		// Duplicates by equals are ignored, so an observer added twice is notified once.
		if (!mObservers.contains(o)) {
			mObservers.addElement(o);
		}
	}

	public synchronized void deleteObservers() {
		mObservers.removeAllElements();
	}

	public synchronized void deleteObserver(OakNetObserver o) {
		mObservers.removeElement(o);
	}

	public void notifyObservers(boolean isAvailable, boolean isWifi) {
		Object[] arrLocal;
		synchronized (this) {
			// Copying under the lock lets callbacks add or remove observers without changing the
			// current round.
			arrLocal = mObservers.toArray();
		}

		// The loop runs from the last element down, so the newest observer hears first: with A
		// then B added, B is called before A.
		for (int i = arrLocal.length - 1; i >= 0; i--)
			if (!isAvailable)
				((OakNetObserver) arrLocal[i]).onNetInAvailable();
			else
				((OakNetObserver) arrLocal[i]).onNetAvailable(isWifi);
	}

	public static void test(Context context){
		OakNetMonitor.getInstance().init(context);
		OakNetMonitor.getInstance().addObserver(new OakNetObserver() {
			@Override
			public void onNetInAvailable(){
				LogUtils.d("OakNetMonitor","onNetInAvailable");
			}
			@Override
			public void onNetAvailable(boolean isWifi){
				if(isWifi){
					LogUtils.d("OakNetMonitor","onNetAvailable and is wifi");
				} else{
					LogUtils.d("OakNetMonitor","onNetAvailable and is 3g");
				}				
			}
		});
	}
}
