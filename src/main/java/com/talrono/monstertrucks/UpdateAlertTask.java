/*
 * Checks in the background whether a newer version of the app is listed, by fetching JSON from an
 * external lookup URL. It compares that JSON's "version" with the installed versionName, number by
 * number. When the listed version is newer, it keeps the dialog body, and onPostExecute shows an
 * Upgrade dialog that opens the app's market page. Any exception makes the task return false, so
 * no dialog appears.
 */
package com.talrono.monstertrucks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.StringTokenizer;

import org.json.JSONObject;

public class UpdateAlertTask extends AsyncTask<Context, Void, Boolean> {

	private Context activity;
	private String whatsNew;
	
	@Override
	protected Boolean doInBackground(Context... params) {
		activity = params[0];	
		
		String URL = "https://androidquery.appspot.com/api/market?app=" + activity.getPackageName();
		
		try {
			JSONObject json = new JSONParser().getJSONFromUrl(URL);
			
			String verL = json.getString("version");
			String verC = activity.getPackageManager().getPackageInfo(activity.getPackageName() , 0).versionName;
			
			// Pads two-part versions to three, so "1.2" compares as "1.2.0".
			if(new StringTokenizer(verC, ".").countTokens() == 2)
				verC += ".0";
			
			if(new StringTokenizer(verL, ".").countTokens() == 2)
				verL += ".0";
			
			StringTokenizer partsL = new StringTokenizer(verL, ".");
			StringTokenizer partsC = new StringTokenizer(verC, ".");
			
			String tC, tL;
			boolean updateNeeded = false;
			
			// The first part that differs decides. For example, 1.2.0 against 1.10.1 gives 1 = 1,
			// then 2 < 10, so an update is needed. Equal versions leave the flag false. A listed
			// version with fewer parts makes nextToken throw, and a non-numeric part makes
			// parseInt throw; both end as false.
			while(partsC.hasMoreTokens()){
				tC = partsC.nextToken();
				tL = partsL.nextToken();
				
				if (Integer.parseInt(tC) < Integer.parseInt(tL)){
					updateNeeded = true;
					break;
				}
				else if(Integer.parseInt(tC) > Integer.parseInt(tL)){
					updateNeeded = false;
					break;
				}
			}
			
			if(updateNeeded)
				whatsNew = json.getJSONObject("dialog").getString("wbody");
			
			return updateNeeded;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (!result)
			return;
		
		// On Honeycomb and later, the dialog uses the AlertDialogCustom theme.
		AlertDialog.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom)) : new AlertDialog.Builder(activity);
		
		builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent i = new Intent(Intent.ACTION_VIEW);
			    i.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			    activity.startActivity(i);
			}
		});
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		builder.setTitle("Upgrade Notice");
		// Turns "<br/>" markers in the body into line breaks for the dialog.
		builder.setMessage(whatsNew.replace("<br/>", "\n"));
		
		builder.create().show();
	}	
}
