package com.telsanex.core.result;

import com.telsanex.core.model.Message;

import java.util.List;

/**
 * Carries the result code and the user's messages.
 * Each field stays null until its setter is called.
 */
public class MessageResult {

	private int code;
	private List<Message> messages;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}
}
