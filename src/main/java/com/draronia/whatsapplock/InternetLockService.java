/*
 * Polls the foreground task every 20 ms from a Handler and shows a password dialog over it while
 * the top activity belongs to "com.whatsapp". The dialog is shown only if no correct password has
 * been entered since that package came to the front. A correct entry sets the shared checked flag,
 * so the dialog stays hidden until another app is in front, which clears the flag. A wrong entry
 * or cancel sends the user to the home screen. The poll is started in onCreate and removed in
 * onDestroy.
 */
package com.draronia.whatsapplock;

import java.util.List;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class InternetLockService extends Service {

	private Handler handler;
	private Runnable refresher;
	/**
	 * True between a correct password and the next poll that finds another app in front; while it
	 * is true the poll does not reopen the dialog.
	 */
	private boolean checked=false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("wlock", Context.MODE_PRIVATE);
		final Dialog alert = new Dialog(getApplicationContext());
		alert.setContentView(R.layout.layout_dialogue);
		// A service has no activity window, so the dialog needs the system-alert window type to be
		// drawn over other apps.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.setTitle("Password Screen");
		Button okb = alert.findViewById(R.id.bt_ok);
		Button canb = alert.findViewById(R.id.bt_cancel);
		final EditText passBox=alert.findViewById(R.id.passwordfield);
		
		okb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String prefpass=pref.getString("wPass", "");
				if(passBox.getText().toString().equals(prefpass))
				{
					passBox.setText("");
					alert.dismiss();
					// Only this branch sets the flag, so a wrong password or cancel leaves it
					// false and the dialog returns if WhatsApp comes back to the front.
					checked=true;
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Wrong Password !!!", Toast.LENGTH_SHORT).show();
					passBox.setText("");
					alert.dismiss();
					closeWhatsapp();
				}
			}
		});
		
		canb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				alert.dismiss();
				closeWhatsapp();
				
			}
		});

		handler = new Handler();
		refresher = new Runnable() {

			@Override
			public void run() {
				// The runnable reposts itself on every pass, whichever branch runs, so the check
				// repeats until onDestroy removes it.
				if (isWhatsapplaunched()) {
					if(!checked)
					alert.show();
				} else {
					checked=false;
					
					}
				// poll the foreground app again shortly
				handler.postDelayed(refresher, 20);
			}
		};
		handler.postDelayed(refresher, 20);
	}

	boolean isWhatsapplaunched() {
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is requested, and its top activity's package name is compared
		// ignoring case.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);

		if (taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(
				"com.whatsapp")) {
			return true;
		} else {
			return false;
		}
	}

	void closeWhatsapp() {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	@Override
	public void onDestroy() {
		// Removing the pending callback breaks the self-rescheduling loop; without it the runnable
		// would keep posting itself after the service is gone.
		handler.removeCallbacks(refresher);
		
		super.onDestroy();

	}
}
