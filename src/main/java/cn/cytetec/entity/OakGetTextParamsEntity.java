/*
 * Holds the parsed reply of the text-params request: a status code, a message and a nested Result.
 * fastjson uses its getters and setters when a reply is parsed into this class.
 */
package cn.cytetec.entity;

public class OakGetTextParamsEntity {
	private int status;
	private String message;
	private Result result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Result is a non-static inner class, so each Result is tied to an enclosing entity instance.
	 * It carries display texts and contact strings plus the server time.
	 */
	public class Result {
		/**
		 * oldDriver and olddriver are two separate properties whose names differ only in letter
		 * case, and each has its own getter and setter.
		 */
		private String oldDriver;
		private String feedbackSubmitMsg;
		private String feedbackDetailTitle;
		private String servicePhone;
		private String feedbackText;
		private String mailtoCEO;
		private String olddriver;
		/**
		 * serverTime is a long, so a JSON number beyond the int range still fits. This class does
		 * not fix its unit.
		 */
		private long serverTime;

		public String getOldDriver() {
			return oldDriver;
		}

		public void setOldDriver(String oldDriver) {
			this.oldDriver = oldDriver;
		}

		public String getFeedbackSubmitMsg() {
			return feedbackSubmitMsg;
		}

		public void setFeedbackSubmitMsg(String feedbackSubmitMsg) {
			this.feedbackSubmitMsg = feedbackSubmitMsg;
		}

		public String getFeedbackDetailTitle() {
			return feedbackDetailTitle;
		}

		public void setFeedbackDetailTitle(String feedbackDetailTitle) {
			this.feedbackDetailTitle = feedbackDetailTitle;
		}

		public String getServicePhone() {
			return servicePhone;
		}

		public void setServicePhone(String servicePhone) {
			this.servicePhone = servicePhone;
		}

		public String getFeedbackText() {
			return feedbackText;
		}

		public void setFeedbackText(String feedbackText) {
			this.feedbackText = feedbackText;
		}

		public String getMailtoCEO() {
			return mailtoCEO;
		}

		public void setMailtoCEO(String mailtoCEO) {
			this.mailtoCEO = mailtoCEO;
		}

		public String getOlddriver() {
			return olddriver;
		}

		public void setOlddriver(String olddriver) {
			this.olddriver = olddriver;
		}

		public long getServerTime() {
			return serverTime;
		}

		public void setServerTime(long serverTime) {
			this.serverTime = serverTime;
		}

	}

}
