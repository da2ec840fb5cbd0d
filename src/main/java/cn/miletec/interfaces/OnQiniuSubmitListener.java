/*
 * One method covers both outcomes, so implementations must test for the empty string.
 */
package cn.miletec.interfaces;

/**
 * 七牛上传结束：成功时为图片 hash，失败时为 ""
 */
public interface OnQiniuSubmitListener {
	void submitSuccess(String imageName);
}
