/*
 * Lazily creates two process-wide objects under class-level locking: the login-state Observable
 * and the greenDAO DaoSession over the app database.
 */
package cn.miletec.manager;

import cn.miletec.database.DBParameter;
import cn.miletec.database.DaoMaster;
import cn.miletec.database.DaoSession;
import cn.miletec.tool.SystemInstance;

import java.util.Observable;

/**
 * 全局单例的管理：登录状态观察者、数据库会话
 */
public class SingleCaseManager
{
	private static LoginStateObservable loginStateObservable;
	private static DaoSession daoSession;

	/**
	 * 登录状态变化的被观察者，观察者收到的数据为 Boolean（true 登录，false 退出）
	 */
	public static class LoginStateObservable extends Observable
	{
		public void notifyState(boolean isLogin)
		{
			// notifyObservers does nothing unless setChanged is called first.
			setChanged();
			notifyObservers(Boolean.valueOf(isLogin));
		}
	}

	public static synchronized LoginStateObservable getLoginStateObservable()
	{
		if (loginStateObservable == null)
		{
			loginStateObservable = new LoginStateObservable();
		}
		return loginStateObservable;
	}

	/**
	 * 数据库会话，首次使用时打开数据库
	 */
	public static synchronized DaoSession getDaoSession()
	{
		if (daoSession == null)
		{
			// Uses the Application from SystemInstance, so the session outlives any Activity.
			// Because it is a DevOpenHelper, a schema version bump wipes the stored data.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(SystemInstance.getInstance().getApplication(),
					DBParameter.DB_NAME, null);
			// The first getWritableDatabase call may run onCreate or onUpgrade on the calling
			// thread.
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}
}
