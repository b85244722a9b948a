package com.tz.utilView.util.EventBusMaps;

/**
 * Event carrying a message for the screens' onEventMainThread handlers.
 */
public class EventBusMap {

	private String msg;

	public EventBusMap(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
