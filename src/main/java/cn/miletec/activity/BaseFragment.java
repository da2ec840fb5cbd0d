/*
 * Base class for the app's fragments. It keeps the host activity, a POST parameter map and a
 * UrlPathBuilder, and recreates the map and the builder on every attach. It also holds two URI
 * builders, rooted at StaticParametr.URL and StaticParametr.URL_JAVA. Subclasses call setParameter
 * or setJavaPathParameter to reset a builder's query to the action "a" plus the session values,
 * add their own parameters, then read the URL. View creation is logged to StatisticsLog, and Umeng
 * page start and end are reported on resume and pause.
 */
package cn.miletec.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.miletec.request.ParameterTimelyManager;
import cn.miletec.request.StaticParametr;
import cn.miletec.request.UrlPathBuilder;
import cn.miletec.statistics.StatisticsLog;
import cn.miletec.statistics.StatisticsManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: BaseFragment
 * @Description: 公用方法
 */
public class BaseFragment extends Fragment {

	protected Activity activity;
	protected LayoutInflater inflater;
	/**
	 * 请求参数封装
	 * 
	 */
	public Map<String, String> mapParams;
	/**
	 * Built when the fragment object is constructed, so it exists before onAttach. Each request
	 * has to reset its query, which setParameter does.
	 */
	protected  Uri.Builder builder = Uri.parse(StaticParametr.URL).buildUpon();
	protected  Uri.Builder builderJava =Uri.parse(StaticParametr.URL_JAVA).buildUpon();
	public UrlPathBuilder urlPathBuilder;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		mapParams = new HashMap<String, String>();
		urlPathBuilder = new UrlPathBuilder();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** 统计ViewPage **/
		StatisticsLog
				.getIntance()
				.addLogActivityLoading(48,
						this.getClass()).SubmitData();
		// Fragment's default returns null, so a subclass that shows a layout overrides this
		// method. The statistics entry is submitted only when that override calls super.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化参数请求
	 */
	public Map<String, String> setDefaultMapParams() {
		if (mapParams != null)
			mapParams.clear();
		else
			mapParams = new HashMap<String, String>();
		return mapParams;
	}

	/**
	 * 设置
	 * 
	 * @param value
	 */
	public void setParameter(String value) {
		// Clearing first drops the previous request's parameters, so each URL starts with "a"
		// followed by loginToken, uuid and faId.
		builder.clearQuery();
		builder.appendQueryParameter("a", value);
		setParameterBase(builder);
	}

	public void setJavaPathParameter(String value) {
		builderJava.clearQuery();
		builderJava.appendQueryParameter("a", value);
		setParameterBase(builderJava);
	}

	/**
	 * 设置请求参数
	 * 
	 * @param builder
	 */
	public void setParameterBase(Uri.Builder builder) {
		builder.appendQueryParameter("loginToken",
				ParameterTimelyManager.getFatoken());
		builder.appendQueryParameter("uuid",
				ParameterTimelyManager.getUUID());
		builder.appendQueryParameter("faId",
				ParameterTimelyManager.getFaId());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(StatisticsManager
				.getUmengActivityForName(this.getClass().getSimpleName()));
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(StatisticsManager
				.getUmengActivityForName(this.getClass().getSimpleName()));
		super.onPause();
	}

	/**
	 * Uses the activity saved in onAttach, so the fragment must be attached before this is called.
	 */
	public void showMessage(String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

}
