/*
 * run builds the activity, prints the start, then reads the calls file line by line. It skips
 * empty and # lines, sends each other line to press, grant or call, and drains the main looper
 * before reporting. report prints only what is new since the previous report, using counters of
 * logs, toasts and dialogs already printed and the last intent sender and permission requests
 * seen.
 */
package com.braterel.bubbleprincess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The start (README): launches bubbleprincess under Robolectric, then plays the game's part from
 * the calls file named by -Dcalls. A line calls a public method of the activity with its
 * arguments (the last one takes the rest of the line), or is "press TEXT" (taps that button on
 * the dialog in front) or "grant PERMISSION". After the start and after each line it prints
 * what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private bubbleprincess a;
	/**
	 * Counts of log entries, toasts and dialogs already printed, so each report shows only new
	 * ones.
	 */
	private int logs, toasts, dialogs;
	/**
	 * The last permission request and intent sender request printed, compared by identity.
	 */
	private Object asked, sender;

	@Test
	public void run() throws Exception {
		a = Robolectric.buildActivity(bubbleprincess.class).setup().get();
		report("start");
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			String[] words = line.split(" ", 2);
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			else if (words[0].equals("press"))
				press(words[1]);
			else if (words[0].equals("grant"))
				shadowOf(a.getApplication()).grantPermissions(words[1]);
			else
				call(line);
			// Running the main looper's queued work lets its effects show in this line's report.
			shadowOf(Looper.getMainLooper()).idle();
			report(line);
		}
	}

	private void call(String line) throws Exception {
		// Methods are tried in getMethods order, and the first whose name and argument count both
		// match is called.
		for (Method m : bubbleprincess.class.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			int given = 0;
			for (Class<?> type : types)
				given += type == Activity.class ? 0 : 1;
			// A limit of given + 1 makes the last argument keep its spaces: "showToastMsg Well
			// done" for showToastMsg(String, Activity) gives given 1 and the words showToastMsg
			// and "Well done".
			String[] words = line.split(" ", given + 1);
			// A name with the wrong number of words moves on to the next overload; if none fits,
			// "no such call" is printed.
			if (!m.getName().equals(words[0]) || words.length != given + 1)
				continue;
			Object[] args = new Object[types.length];
			for (int i = 0, w = 1; i < types.length; i++)
				args[i] = types[i] == Activity.class ? a
						: types[i] == int.class ? Integer.valueOf(words[w++])
						: types[i] == boolean.class ? Boolean.valueOf(words[w++]) : words[w++];
			try {
				// Static methods are called with no receiver; an exception thrown inside is
				// printed rather than ending the run.
				m.invoke(Modifier.isStatic(m.getModifiers()) ? null : a, args);
			} catch (InvocationTargetException e) {
				System.out.println("  threw " + e.getCause());
			}
			return;
		}
		System.out.println("  no such call");
	}

	private void report(String what) {
		System.out.println("> " + what);
		List<ShadowLog.LogItem> all = ShadowLog.getLogs();
		for (; logs < all.size(); logs++)
			System.out.println((all.get(logs).tag.equals("UnitySendMessage") ? "  game heard: "
					: "  log " + all.get(logs).tag + ": ") + all.get(logs).msg);
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++)
			System.out.println("  dialog: " + texts(shown.get(dialogs).getWindow().getDecorView(),
					new ArrayList<TextView>()).stream().map(TextView::getText).collect(Collectors.toList()));
		ShadowActivity shadow = shadowOf(a);
		for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null;)
			System.out.println("  started for result " + r.requestCode + ": " + r.intent);
		// The request changes by identity only when a new purchase screen was started.
		if (shadow.getLastIntentSenderRequest() != sender) {
			sender = shadow.getLastIntentSenderRequest();
			System.out.println("  purchase screen started for result "
					+ shadow.getLastIntentSenderRequest().requestCode);
		}
		if (shadow.getLastRequestedPermission() != asked) {
			asked = shadow.getLastRequestedPermission();
			System.out.println("  permission asked: "
					+ String.join(", ", shadow.getLastRequestedPermission().requestedPermissions));
		}
		System.out.println("  finishing: " + a.isFinishing());
	}

	/** The text views under view that show a text. */
	private static List<TextView> texts(View view, List<TextView> found) {
		// Only views that are shown and hold text count, so hidden or empty ones never match a
		// press.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			found.add((TextView) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), found);
		return found;
	}

	/** Taps the button with text on the dialog in front. */
	static void press(String text) {
		// Every button with this text on the front dialog is clicked, then queued work runs.
		for (TextView button : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				new ArrayList<TextView>()))
			if (button.getText().toString().equals(text))
				button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
