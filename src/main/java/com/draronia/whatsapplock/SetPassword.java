/*
 * Screen for setting or changing the lock password, which is stored under "wPass" in the "wlock"
 * preferences; the "wsPass" flag records that a password exists. When the flag is set, the
 * current-password row is shown and its value must match the stored one. In both modes the new and
 * confirm fields must be non-empty and equal before a Yes/No confirmation dialog opens. Yes writes
 * the flag and the new password, then relaunches this activity so the screen opens again empty and
 * in change mode. The options menu opens store-rating, share and publisher-search intents.
 */
package com.draronia.whatsapplock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SetPassword extends Activity {

	private Button SetPass;
	private EditText currentPass, newPass, confirmPass;
	/**
	 * These are filled from the text fields on each button press; the Yes handler reads npass from
	 * here, so it saves the value validated on the most recent press.
	 */
	private String cpass, npass, copass;
	private String prefPass;
	private LinearLayout curLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		currentPass = findViewById(R.id.editText1);
		newPass = findViewById(R.id.editText2);
		confirmPass = findViewById(R.id.editText3);
		curLayout = findViewById(R.id.cup);
		SetPass = findViewById(R.id.button1);

		final SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("wlock", Context.MODE_PRIVATE);
		// Read once at creation, so the screen's mode (first set or change) stays fixed until the
		// activity is recreated.
		final boolean passwordSet = pref.getBoolean("wsPass", false);

		if (passwordSet) {
			// password already set: ask for the current one
			curLayout.setVisibility(View.VISIBLE);
		} else {
			curLayout.setVisibility(View.GONE);
			// setting the password for the first time
		}
		// Relaunching the same activity after saving gives a fresh screen whose mode is worked out
		// again from the now-true wsPass flag.
		final Intent intent = new Intent(SetPassword.this, SetPassword.class);
		AlertDialog.Builder builder = new AlertDialog.Builder(SetPassword.this);
		builder.setCancelable(true);
		if(passwordSet)
			builder.setTitle("Changing the password");
		else
			builder.setTitle("Setting the password");
		builder.setMessage("Are you sure?");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor edit = pref.edit();
				// The flag and the password are written in the same commit, so wsPass is never
				// true without a wPass value from this screen.
				edit.putBoolean("wsPass", true);
				edit.putString("wPass", npass);
				// commit writes synchronously, so the relaunched screen and any later read by the
				// lock service see the new password.
				edit.commit();
				Toast.makeText(SetPassword.this, "Password is set !!",
						Toast.LENGTH_SHORT).show();
				finish();
				// The flags clear activities above this one in the task before the new instance
				// starts; finish is called both before and after startActivity.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				dialog.dismiss();
				SetPassword.this.finish();

			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		final AlertDialog alert = builder.create();
		

		SetPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cpass = currentPass.getText().toString();
				npass = newPass.getText().toString();
				copass = confirmPass.getText().toString();
				if (passwordSet) {
					// In change mode all three fields are required. For example, current "abc"
					// with new "x" and confirm "x" reaches the confirmation dialog only if "abc"
					// equals the stored wPass.
					if (cpass.isEmpty() || npass.isEmpty() || copass.isEmpty()) {
						Toast.makeText(SetPassword.this,
								"Please fill all the fields",
								Toast.LENGTH_SHORT).show();
					} else {
						// The default "password" is used only if wPass is missing; this branch
						// runs only when wsPass is true, and the Yes handler sets that flag
						// together with wPass.
						prefPass = pref.getString("wPass", "password");

						if (cpass.equals(prefPass)) {
							if (npass.equals(copass)) {
								alert.show();

							} else
								Toast.makeText(
										SetPassword.this,
										"New password and confirm password values do not match",
										Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(SetPassword.this,
									"Current password value is incorrect",
									Toast.LENGTH_SHORT).show();
					}

				} else {
					// First-time mode ignores the current-password field, since its row is hidden.
					if (npass.isEmpty() || copass.isEmpty()) {
						Toast.makeText(SetPassword.this,
								"Please fill all the fields",
								Toast.LENGTH_SHORT).show();
					} else {
						if (npass.equals(copass)) {
							alert.show();

						} else {
							Toast.makeText(
									SetPassword.this,
									"New password and confirm password values do not match",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The three checks are independent ifs, and the call always falls through to the
		// superclass handler.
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

}
