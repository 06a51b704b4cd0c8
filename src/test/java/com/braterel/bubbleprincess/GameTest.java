package com.braterel.bubbleprincess;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Starts bubbleprincess as Android does, with the process-wide state of an earlier test cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	ActivityController<bubbleprincess> controller;
	bubbleprincess a;

	@Before
	public void start() throws Exception {
		set("RemoveAds", false);
		set("exit", false);
		set("gamesClient", null);
		controller = Robolectric.buildActivity(bubbleprincess.class).setup();
		a = controller.get();
	}

	/**
	 * Static fields only: null as the target fails on an instance field. Private fields work too.
	 */
	static void set(String name, Object value) throws Exception {
		Field field = bubbleprincess.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** What the stand-ins and the activity logged under tag, a line each. */
	static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			text.append(item.msg).append('\n');
		return text.toString();
	}

	String loaded() {
		return "loaded " + a.getString(R.string.admob_interstitial) + "\n";
	}

	static String heard() {
		return logs("UnitySendMessage");
	}
}
