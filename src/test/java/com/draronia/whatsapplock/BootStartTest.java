/*
 * Checks when a boot-completed broadcast starts InternetLockService, as decided by the onBoot and
 * wPass entries of the "wlock" preferences.
 */
package com.draronia.whatsapplock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootStartTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = app.getSharedPreferences("wlock", Context.MODE_PRIVATE);

	/**
	 * Each call overwrites both entries with commit, so they are written before the broadcast goes
	 * out. Idling the main looper then lets the receiver run before the started-service queue is
	 * read.
	 */
	private Intent boot(boolean onBoot, String pass) {
		pref.edit().putBoolean("onBoot", onBoot).putString("wPass", pass).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void startsLockServiceOnlyWhenAutoStartAndPasswordAreSet() {
		// Started services are dequeued as they are read, so a null here means this broadcast
		// started nothing: either auto start is off or the password is empty.
		assertNull(boot(false, "secret"));
		assertNull(boot(true, ""));
		assertEquals(InternetLockService.class.getName(),
				boot(true, "secret").getComponent().getClassName());
	}
}
