package com.tz.utilView.util.EventBusMaps;

/**
 * Event of the given type for the screens' onEventMainThread handlers.
 */
public class UserInfoEventBusMap {

	private int type;

	public UserInfoEventBusMap(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
