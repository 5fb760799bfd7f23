/*
 * Covers the main screen. toggleButton1 shows whether InternetLockService appears among the
 * ActivityManager's running services, and checkBox1 mirrors the onBoot preference. Switching
 * either one on requires a stored password, while switching either one off asks for it in an
 * AlertDialog. Other cases check the buttons that open SetPassword and Aboutapp, the rate, share
 * and more-apps menu shared with SetPassword, and the LaunchCount counter kept in the same "wlock"
 * preferences.
 */
package com.draronia.whatsapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SinglePageTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = app.getSharedPreferences("wlock", Context.MODE_PRIVATE);

	private SinglePage open() {
		return Robolectric.setupActivity(SinglePage.class);
	}

	private void setPassword(String pass) {
		pref.edit().putBoolean("wsPass", true).putString("wPass", pass).commit();
	}

	/**
	 * Registers InternetLockService as running with the shadow ActivityManager. Pages opened
	 * afterwards treat the lock as on, even though the service is never started.
	 */
	private void serviceRunning() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, InternetLockService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
	}

	/**
	 * The password prompt's custom view is the EditText itself, so it is cast directly. Idling
	 * after the positive click lets the password check take effect before the test asserts.
	 */
	private static void answer(String pass) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText(pass);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ToggleButton toggle(Activity a) {
		return a.findViewById(R.id.toggleButton1);
	}

	private static String text(Activity a) {
		return ((TextView) a.findViewById(R.id.textView1)).getText().toString();
	}

	private static CheckBox onBoot(Activity a) {
		return a.findViewById(R.id.checkBox1);
	}

	@Test
	public void mainScreenShowsLockAndBootState() {
		SinglePage page = open();
		assertFalse(toggle(page).isChecked());
		assertEquals("Press to Lock the Whatsapp !!", text(page));
		assertFalse(onBoot(page).isChecked());

		// The page reads its state when it is created, so a new page is opened after the
		// preference and the running services change.
		pref.edit().putBoolean("onBoot", true).commit();
		serviceRunning();
		page = open();
		assertTrue(onBoot(page).isChecked());
		assertTrue(toggle(page).isChecked());
		assertEquals("Whatsapp is secured", text(page));
	}

	@Test
	public void lockOnNeedsPassword() {
		SinglePage page = open();
		// Without a stored password the click is undone: the toggle returns to unchecked and no
		// service start is queued.
		toggle(page).performClick();
		assertEquals("Please set the Password first", ShadowToast.getTextOfLatestToast());
		assertFalse(toggle(page).isChecked());
		assertNull(shadowOf(app).getNextStartedService());

		setPassword("secret");
		page = open();
		toggle(page).performClick();
		assertEquals(InternetLockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Locking from the page shows "restricted", while a page opened with the service already
		// running shows "secured".
		assertEquals("Whatsapp is restricted", text(page));
	}

	@Test
	public void lockOffAsksForPassword() {
		setPassword("secret");
		serviceRunning();
		SinglePage page = open();
		toggle(page).performClick();
		assertEquals("Enter Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A wrong answer leaves the toggle checked and stops nothing. The same toggle is then
		// clicked again to get a second prompt.
		answer("guess");
		assertEquals("Wrong Password !!!", ShadowToast.getTextOfLatestToast());
		assertTrue(toggle(page).isChecked());
		assertNull(shadowOf(app).getNextStoppedService());

		toggle(page).performClick();
		answer("secret");
		assertEquals(InternetLockService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("You can use the whatsapp now", ShadowToast.getTextOfLatestToast());
		assertEquals("Press to Lock the Whatsapp !!", text(page));
	}

	@Test
	public void startOnBootNeedsPassword() {
		SinglePage page = open();
		onBoot(page).performClick();
		assertEquals("Please set the Password first", ShadowToast.getTextOfLatestToast());
		assertFalse(onBoot(page).isChecked());
		assertFalse(pref.getBoolean("onBoot", false));

		setPassword("secret");
		page = open();
		// With a password stored, enabling auto start needs no prompt; only disabling it asks, as
		// the two answers below show.
		onBoot(page).performClick();
		assertTrue(pref.getBoolean("onBoot", false));

		onBoot(page).performClick();
		answer("guess");
		assertEquals("Wrong Password !!!", ShadowToast.getTextOfLatestToast());
		assertTrue(onBoot(page).isChecked());
		assertTrue(pref.getBoolean("onBoot", false));

		onBoot(page).performClick();
		answer("secret");
		assertEquals("Auto start is disabled.", ShadowToast.getTextOfLatestToast());
		assertFalse(onBoot(page).isChecked());
		assertFalse(pref.getBoolean("onBoot", false));
	}

	@Test
	public void buttonsOpenPasswordAndAboutScreens() {
		SinglePage page = open();
		page.findViewById(R.id.applog).performClick();
		assertEquals(SetPassword.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.about).performClick();
		Intent about = shadowOf(app).getNextStartedActivity();
		assertEquals(Aboutapp.class.getName(), about.getComponent().getClassName());
		Aboutapp screen = Robolectric.buildActivity(Aboutapp.class, about).setup().get();
		// Aboutapp's layout places a TextView holding about_text as the first child of the content
		// frame.
		TextView shown = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.about_text), shown.getText().toString());
	}

	@Test
	public void menuRatesSharesAndListsApps() {
		// The same menu handling must work from both activities, so each one is set up and driven
		// through all three items.
		for (Class<? extends Activity> screen : Arrays.asList(SinglePage.class, SetPassword.class)) {
			Activity a = Robolectric.setupActivity(screen);
			shadowOf(a).clickMenuItem(R.id.rate);
			Intent rate = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, rate.getAction());
			assertEquals("market://details?id=com.draronia.whatsapplock", rate.getDataString());

			shadowOf(a).clickMenuItem(R.id.share);
			Intent chooser = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			assertEquals("Whatsapp Lock!!", share.getStringExtra(Intent.EXTRA_SUBJECT));
			// Only the end of the shared text is checked, so any wording before the link can
			// change freely.
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.draronia.whatsapplock"));

			shadowOf(a).clickMenuItem(R.id.oa);
			Intent more = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, more.getAction());
			assertEquals("market://search?q=pub:ExampleDevelopers", more.getDataString());
		}
	}

	/**
	 * The count survives in preferences across instances. After close i it equals i % 6: 1 through
	 * 5, then 6 % 6 = 0 on the sixth close.
	 */
	@Test
	public void everySixthCloseResetsLaunchCount() {
		for (int i = 1; i <= 6; i++) {
			// Each loop builds a fresh activity and takes it through a full close, so the count
			// changes once per loop.
			ActivityController<SinglePage> c = Robolectric.buildActivity(SinglePage.class).setup();
			c.pause().stop().destroy();
			assertEquals(i % 6, pref.getInt("LaunchCount", -1));
		}
	}
}
