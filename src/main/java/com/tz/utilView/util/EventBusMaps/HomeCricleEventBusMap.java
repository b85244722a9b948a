package com.tz.utilView.util.EventBusMaps;

/**
 * Event of the given type for the screens' onEventMainThread handlers.
 */
public class HomeCricleEventBusMap {

	private int type;

	public HomeCricleEventBusMap(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
