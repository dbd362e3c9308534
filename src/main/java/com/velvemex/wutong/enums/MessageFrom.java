package com.velvemex.wutong.enums;

/**
 * Who sends a Message; its name opens the command text.
 */
public enum MessageFrom {
	Client
}
