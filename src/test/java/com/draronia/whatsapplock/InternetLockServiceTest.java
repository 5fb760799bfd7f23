/*
 * Drives the lock service against a faked task list. Whenever the foreground package becomes
 * com.whatsapp, a "Password Screen" dialog must appear. The right password closes it until another
 * app has been in front, while a wrong password or cancel launches the home screen. Each test
 * stores "secret" as the password before it creates the service.
 */
package com.draronia.whatsapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import java.time.Duration;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InternetLockServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setPassword() {
		app.getSharedPreferences("wlock", Context.MODE_PRIVATE).edit()
				.putBoolean("wsPass", true).putString("wPass", "secret").commit();
	}

	/**
	 * Reports a single running task whose top activity belongs to pkg. It then advances the main
	 * looper clock by 100 ms, so any check the service has scheduled in that window runs against
	 * this task.
	 */
	private void onTop(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Dialogs are matched by their title, and the dialog must already be showing when this is
	 * called.
	 */
	private static Dialog lockDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Password Screen", shadowOf(dialog).getTitle());
		return dialog;
	}

	private static void press(Dialog dialog, String pass, int button) {
		((EditText) dialog.findViewById(R.id.passwordfield)).setText(pass);
		dialog.findViewById(button).performClick();
	}

	private void assertHomeStarted() {
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void asksForPasswordEachTimeTheAppComesToTheFront() {
		Robolectric.buildService(InternetLockService.class).create();
		onTop("com.whatsapp");
		Dialog dialog = lockDialog();
		press(dialog, "secret", R.id.bt_ok);
		assertFalse(dialog.isShowing());
		// Staying on WhatsApp after unlocking must not lock it again; only switching to another
		// package and back brings the dialog back.
		onTop("com.whatsapp");
		assertFalse(dialog.isShowing());

		onTop("com.example.other");
		assertFalse(dialog.isShowing());
		onTop("com.whatsapp");
		lockDialog();
	}

	@Test
	public void wrongPasswordOrCancelSendsHome() {
		Robolectric.buildService(InternetLockService.class).create();
		onTop("com.whatsapp");
		press(lockDialog(), "guess", R.id.bt_ok);
		assertEquals("Wrong Password !!!", ShadowToast.getTextOfLatestToast());
		// A wrong password shows a toast and starts a MAIN intent with the HOME category, which
		// pushes WhatsApp to the background.
		assertHomeStarted();

		onTop("com.whatsapp");
		press(lockDialog(), "", R.id.bt_cancel);
		assertHomeStarted();
	}

	@Test
	public void stopsPollingOnceDestroyed() {
		// A task is reported before the service is created, so it finds one on its first check.
		// After destroy, bringing WhatsApp to the front must produce no dialog at all in this
		// test.
		onTop("com.example.other");
		ServiceController<InternetLockService> service =
				Robolectric.buildService(InternetLockService.class).create();
		onTop("com.example.other");
		service.destroy();
		onTop("com.whatsapp");
		assertNull(ShadowDialog.getLatestDialog());
	}
}
