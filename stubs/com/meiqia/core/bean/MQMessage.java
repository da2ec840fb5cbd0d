// Stand-in for the unavailable MeiQia SDK: one chat message.
package com.meiqia.core.bean;

public class MQMessage {

	private final String content;

	public MQMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
