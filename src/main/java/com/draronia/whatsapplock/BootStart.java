/*
 * On any broadcast it receives, this starts InternetLockService, but only when the "onBoot"
 * preference is true and a non-empty "wPass" is stored in the "wlock" preferences.
 */
package com.draronia.whatsapplock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootStart extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences pref=context.getSharedPreferences("wlock", Context.MODE_PRIVATE);
		boolean wautoStart=pref.getBoolean("onBoot", false);
		String prefpass=pref.getString("wPass","");
		// Requiring a stored password avoids starting a lock that could never be unlocked.
		if(wautoStart&&(!prefpass.isEmpty()))
		{
			Intent i=new Intent(context,InternetLockService.class);
		context.startService(i);
		
		}
		
			
		
	}

}
