/*
 * Receives the outcome of an asynchronous request: a parsed entity or a failure.
 */
package cn.cytetec.das;

public abstract class OakHttpCallback {
	public abstract void onSuccess(Object object);

	public abstract void onFailed();

}
