package com.velvemex.wutong.command;

import com.velvemex.wutong.enums.MessageFrom;

/**
 * One command to the server. Refresh() builds its text from the fields, in this order, separated
 * by ";": from, clientlength, clientid, messageid, secretcode, cmd, bodysize, body. The server
 * takes clientid and body back by their lengths, so either may hold ";".
 */
public class Message {

	public static final String SEPARATOR = ";";

	/**
	 * One part of the message with its value.
	 */
	public static class Field<T> {
		private T value;

		public T getValue() {
			return value;
		}

		public void setValue(T value) {
			this.value = value;
		}
	}

	private final MessageFrom from;
	private final Field<Integer> clientlength = new Field<Integer>();
	private final Field<String> clientid = new Field<String>();
	private final Field<String> messageid = new Field<String>();
	private final Field<String> secretcode = new Field<String>();
	private final Field<Integer> bodysize = new Field<Integer>();
	private final Field<Integer> cmd = new Field<Integer>();
	private final Field<String> body = new Field<String>();
	private String command = "";

	public Message(MessageFrom from) {
		this.from = from;
	}

	public Field<Integer> getClientlength() {
		return clientlength;
	}

	public Field<String> getClientid() {
		return clientid;
	}

	public Field<String> getMessageid() {
		return messageid;
	}

	public Field<String> getSecretcode() {
		return secretcode;
	}

	public Field<Integer> getBodysize() {
		return bodysize;
	}

	public Field<Integer> getCmd() {
		return cmd;
	}

	public Field<String> getBody() {
		return body;
	}

	public void Refresh() {
		command = from.name() + SEPARATOR + clientlength.getValue() + SEPARATOR + clientid.getValue()
				+ SEPARATOR + messageid.getValue() + SEPARATOR + secretcode.getValue() + SEPARATOR
				+ cmd.getValue() + SEPARATOR + bodysize.getValue() + SEPARATOR + body.getValue();
	}

	/**
	 * The text that the last Refresh() built.
	 */
	public String toClientCommandString() {
		return command;
	}
}
