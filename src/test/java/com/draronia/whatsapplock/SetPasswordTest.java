/*
 * Exercises the set-password screen: three fields (current, new, confirm) and a submit button. The
 * input is checked with toasts before a confirmation dialog appears, and only that dialog's
 * positive button writes wsPass and wPass to the "wlock" preferences. The current-password row
 * (cup) is hidden until a password is stored, so the first-time flow accepts an empty current
 * field.
 */
package com.draronia.whatsapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

	private final SharedPreferences pref = RuntimeEnvironment.getApplication()
			.getSharedPreferences("wlock", Context.MODE_PRIVATE);

	private static void submit(SetPassword screen, String current, String fresh, String confirm) {
		((EditText) screen.findViewById(R.id.editText1)).setText(current);
		((EditText) screen.findViewById(R.id.editText2)).setText(fresh);
		((EditText) screen.findViewById(R.id.editText3)).setText(confirm);
		screen.findViewById(R.id.button1).performClick();
	}

	/**
	 * Checks the confirmation dialog's title and message, then presses the given button. Idling
	 * the main looper afterwards lets work posted by the click finish before the preferences are
	 * read.
	 */
	private static void confirm(String title, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle());
		assertEquals("Are you sure?", shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setsPasswordTheFirstTime() {
		SetPassword screen = Robolectric.setupActivity(SetPassword.class);
		assertEquals(View.GONE, screen.findViewById(R.id.cup).getVisibility());

		submit(screen, "", "", "abc");
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		submit(screen, "", "abc", "abd");
		assertEquals("New password and confirm password values do not match",
				ShadowToast.getTextOfLatestToast());
		// No dialog has been created yet, so neither failed check above reached the confirmation
		// step.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		submit(screen, "", "abc", "abc");
		confirm("Setting the password", AlertDialog.BUTTON_NEGATIVE);
		// Declining leaves both keys absent rather than writing any default values.
		assertFalse(pref.contains("wPass") || pref.contains("wsPass"));

		submit(screen, "", "abc", "abc");
		confirm("Setting the password", AlertDialog.BUTTON_POSITIVE);
		assertEquals(true, pref.getBoolean("wsPass", false));
		assertEquals("abc", pref.getString("wPass", null));
		assertEquals("Password is set !!", ShadowToast.getTextOfLatestToast());
		// After saving, the screen launches SetPassword again.
		assertEquals(SetPassword.class.getName(), shadowOf(screen).getNextStartedActivity()
				.getComponent().getClassName());
	}

	@Test
	public void changesPasswordOnlyWithTheCurrentOne() {
		pref.edit().putBoolean("wsPass", true).putString("wPass", "old").commit();
		SetPassword screen = Robolectric.setupActivity(SetPassword.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.cup).getVisibility());

		submit(screen, "", "new", "new");
		assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
		// Once a password is stored, the current field must match it. A wrong value is rejected
		// even when the new and confirm values agree.
		submit(screen, "wrong", "new", "new");
		assertEquals("Current password value is incorrect", ShadowToast.getTextOfLatestToast());
		submit(screen, "old", "new", "newer");
		assertEquals("New password and confirm password values do not match",
				ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		submit(screen, "old", "new", "new");
		// The dialog title switches to the "Changing" wording once a password exists.
		confirm("Changing the password", AlertDialog.BUTTON_POSITIVE);
		assertEquals("new", pref.getString("wPass", null));
	}
}
