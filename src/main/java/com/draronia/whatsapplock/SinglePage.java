/*
 * Main screen with a toggle that starts or stops InternetLockService and a checkbox for the
 * "onBoot" auto-start preference that BootStart reads; buttons open SetPassword and Aboutapp.
 * Turning either control on needs the "wsPass" flag to be set. Turning either off opens a password
 * dialog, and a wrong entry or cancel sets the control back to checked. The toggle's starting
 * state comes from whether the service appears in the running-services list. The screen also loads
 * a banner ad and an interstitial ad, counts destroys in "LaunchCount", and tries to show the
 * interstitial on every sixth destroy.
 */
package com.draronia.whatsapplock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SinglePage extends Activity {

	private ToggleButton starTstop;
	private TextView tv;
	private Button ApplicationLog;
	private InterstitialAd interstitial;
	private Button About;
	private CheckBox onBoot;
	private AdView adView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_page);
		starTstop = findViewById(R.id.toggleButton1);
		tv = findViewById(R.id.textView1);
		ApplicationLog = findViewById(R.id.applog);
		About = findViewById(R.id.about);
		onBoot = findViewById(R.id.checkBox1);
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitial.loadAd(adRequest);
		
		final SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("wlock", Context.MODE_PRIVATE);
		// The checkbox is restored before its listener is attached near the end of onCreate, so
		// this does not fire the on or off handlers.
		boolean wautoStart = pref.getBoolean("onBoot", false);
		if (wautoStart)
			onBoot.setChecked(true);
		else
			onBoot.setChecked(false);
		// Clearing all the texts leaves the drawable background as the only sign of the toggle's
		// state.
		starTstop.setText(null);
		starTstop.setTextOn(null);
		starTstop.setTextOff(null);
		starTstop.setBackgroundResource(R.drawable.my_btn_toggle);

		// As with the checkbox, this runs before the toggle's listener exists, so it neither
		// starts the service nor opens the password dialog.
		if (isMyServiceRunning()) {
			starTstop.setChecked(true);
			tv.setText("Whatsapp is secured");
		}

		else {
			starTstop.setChecked(false);
			tv.setText("Press to Lock the Whatsapp !!");
		}
		
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Enter Password");
		// One EditText is reused each time the dialog is shown, so every outcome clears it and the
		// next prompt starts empty.
		final EditText et = new EditText(getApplicationContext());
		et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		et.setTextColor(Color.GREEN);
		et.setHeight(10);
		et.setWidth(340);
		et.setGravity(Gravity.LEFT);
		et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		adb.setView(et);
		adb.setCancelable(true);
		adb.setInverseBackgroundForced(true);
		adb.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String prefpass = pref.getString("wPass", "");
						// The service is stopped only on a match; the toggle is already unchecked
						// from the tap that opened this dialog.
						if (et.getText().toString().equals(prefpass)) {
							stopService(new Intent(SinglePage.this,
									InternetLockService.class));
							tv.setText("Press to Lock the Whatsapp !!");
							et.setText("");
							Toast.makeText(SinglePage.this,
									"You can use the whatsapp now",Toast.LENGTH_SHORT)
									.show();

						} else {
							// Re-checking the toggle fires its listener with isChecked true, which
							// calls startService again and sets the "restricted" text.
							starTstop.setChecked(true);
							et.setText("");
							Toast.makeText(SinglePage.this,
									"Wrong Password !!!", Toast.LENGTH_SHORT)
									.show();

						}

					}
				});
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling also re-checks the toggle, which goes through the same listener path
				// as a wrong password.
				starTstop.setChecked(true);
				dialog.dismiss();

			}
		});
		final AlertDialog alert = adb.create();
		alert.getWindow().setBackgroundDrawable(null);
		
		
		
		
		
		
		
		
		
		
		AlertDialog.Builder bootb = new AlertDialog.Builder(
				SinglePage.this);
		final EditText etb = new EditText(getApplicationContext());
		etb.setTransformationMethod(PasswordTransformationMethod.getInstance());
		etb.setTextColor(Color.GREEN);
		etb.setHeight(10);
		etb.setWidth(340);
		etb.setGravity(Gravity.LEFT);
		etb.setImeOptions(EditorInfo.IME_ACTION_DONE);
		bootb.setTitle("Enter Password");
		
		bootb.setView(etb);
		bootb.setCancelable(true);
		bootb.setInverseBackgroundForced(true);
		
		bootb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String prefpass = pref.getString("wPass", "");
				SharedPreferences.Editor editor = pref.edit();
				if (etb.getText().toString().equals(prefpass)) {
					editor.putBoolean("onBoot", false);
					onBoot.setChecked(false);
					editor.commit();
					Toast.makeText(SinglePage.this, "Auto start is disabled.", Toast.LENGTH_SHORT)
							.show();
					etb.setText("");

				} else {
					// Re-checking fires the checkbox listener with isChecked true, which writes
					// onBoot true again because a password is set.
					onBoot.setChecked(true);
					Toast.makeText(SinglePage.this,
							"Wrong Password !!!", Toast.LENGTH_SHORT)
							.show();
					etb.setText("");

				}
			}
		});

		bootb.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onBoot.setChecked(true);
				dialog.dismiss();

			}
		});
		final AlertDialog bootalert = bootb.create();
		bootalert.getWindow().setBackgroundDrawable(null);
		
		
		
		
		
		
		starTstop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// This is read from preferences on every toggle, so a password saved in
					// SetPassword after this screen was created is seen.
					boolean passwordSet = getApplicationContext()
							.getSharedPreferences("wlock",
									Context.MODE_PRIVATE).getBoolean(
									"wsPass", false);
					// default value is false for the first time
					if (passwordSet) {
						


						// Text set here differs from the "secured" text used when the screen opens
						// with the service already running.
						startService(new Intent(SinglePage.this,
								InternetLockService.class));
						tv.setText("Whatsapp is restricted");

					}

					else {
				
						starTstop.setChecked(false);
						tv.setText("Press to Lock the Whatsapp !!");
						Toast.makeText(SinglePage.this,
								"Please set the Password first",
								Toast.LENGTH_SHORT).show();
					}

				}
				if (!isChecked) {

					alert.show();

				}
			}
		});

		About.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Aboutapp.class));

			}
		});
		ApplicationLog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						SetPassword.class));
			}
		});
		onBoot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// This shadows the outer pref but opens the same "wlock" file.
					SharedPreferences pref = getApplicationContext()
							.getSharedPreferences("wlock",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					boolean passwordSet = pref.getBoolean("wsPass", false);
					if (passwordSet) {
						editor.putBoolean("onBoot", true);
					} else {
						onBoot.setChecked(false);
						Toast.makeText(SinglePage.this,
								"Please set the Password first",
								Toast.LENGTH_SHORT).show();
					}
					// commit runs in both branches; in the else branch the editor holds no
					// changes.
					editor.commit();
				}

				else{
					
					bootalert.show();
					
			
					}
					}

			

		});
	}

	/**
	 * Scans every running service (Integer.MAX_VALUE as the limit) for the lock service by fully
	 * qualified class name, so renaming or moving InternetLockService requires changing this
	 * string too.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.draronia.whatsapplock.InternetLockService"
					.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		
		super.onResume();
		// Each ad lifecycle call is guarded in case the layout yields no AdView.
		if(adView!=null)
		adView.resume();
	}

	@Override
	public void onPause() {
		// Pause the AdView.
if(adView!=null)
		adView.pause();

		super.onPause();
	}

	@Override
	public void onDestroy() {
		
		// Destroy the AdView.
if(adView!=null)
		adView.destroy();
		
		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("wlock", Context.MODE_PRIVATE);
		// Worked example: counts 0 to 4 are each stored plus one, and on the sixth destroy the
		// stored 5 meets the threshold, so the interstitial is tried and the count resets to 0.
		int lcount=pref.getInt("LaunchCount", 0);
		SharedPreferences.Editor editor=pref.edit();
		if(lcount>=5)
			{
			
			// If the ad has not finished loading, nothing is shown but the counter is still reset.
			displayInterstitial();
				editor.putInt("LaunchCount", 0);
			}
		else
			editor.putInt("LaunchCount", lcount+1);
		editor.commit();
		super.onDestroy();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// This is the same menu handling as in SetPassword: independent checks, then the
		// superclass call.
		if (item.getItemId() == R.id.rate) {
			Intent rateintent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.draronia.whatsapplock"));
			startActivity(rateintent);
		}
		if (item.getItemId() == R.id.share) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Check out this cool application. It will help you to secure and lock your Whatsapp !! "
									+ "https://play.google.com/store/apps/details?id=com.draronia.whatsapplock");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Lock!!");
			startActivity(Intent.createChooser(sharingIntent, "Share Via"));

		}
		if (item.getItemId() == R.id.oa) {
			Intent oaLink = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:ExampleDevelopers"));
			startActivity(oaLink);
		}
		return super.onMenuItemSelected(featureId, item);
	}

	// Invoke displayInterstitial() when you are ready to display an
			// interstitial.
			public void displayInterstitial() {
				// The isLoaded check prevents showing the ad before the request made in onCreate
				// has finished.
				if (interstitial.isLoaded()) {
					interstitial.show();
				}
			}
	
}
