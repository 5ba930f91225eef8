/*
 * Runs one survey session. loadPollfish shows progress and starts adStartPOST, which sends the
 * session fields held in Utils to the server in the background. On a 200 reply, adStartPOST calls
 * startPollfish with data.sub_id, or with "0" when the reply has no data object. startPollfish
 * sets up the PollFish SDK with listeners that hide the progress, offer a retry dialog when no
 * survey can be shown, and keep Utils.m_surveyIncomplete current. On completion, adEndPOST reports
 * the end, stores the points and notification text in Utils, fires the perk listener and refreshes
 * the notification count.
 */
package com.jalsafen.perksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class Pollfish
{
	//shows progress and registers the ad start before the survey opens
	public static void loadPollfish()
	{
		// The progress shown here is hidden by the survey-received or not-available callbacks, or
		// when the start request fails.
		Functions.showPorgress();
		new adStartPOST().execute();
	}

	//calls PollFish api to start the survey
	public static void startPollfish(String adOfferResult)
	{

		// Called from adStartPOST.onPostExecute on the UI thread, and casts Utils.m_objContext, so
		// that field must hold an Activity. The listeners fire later and read the Utils fields at
		// that point.
		PollFish.customInit((Activity)Utils.m_objContext, "YOUR_POLLFISH_API_KEY",
				Position.BOTTOM_LEFT,
				5,
				new PollfishSurveyReceivedListener() {


					@Override
					public void onPollfishSurveyReceived(boolean playfulSurveys, int surveyPrice) {
						Functions.hidePorgress();

						Log.v("Pollfish","Pollfish survey received - Playful survey: " + playfulSurveys + " with price: " + surveyPrice);    }
				},
				new PollfishSurveyNotAvailableListener() {

					// Hides the progress. "Continue" finishes the current activity and loads
					// another ad through Functions.loadAd, while "Back" only finishes it.
					public void onPollfishSurveyNotAvailable() {
						Functions.hidePorgress();
						Log.v("Pollfish","Survey not available!");
						AlertDialog.Builder builder = new AlertDialog.Builder(Utils.m_objContext);
						builder.setMessage("No surveys available right now.  Try again later.");
						builder.setCancelable(true);
						builder.setPositiveButton("Continue",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								((Activity) Utils.m_objContext).finish();
								Functions.loadAd();

							}
						});
						builder.setNegativeButton("Back",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								((Activity) Utils.m_objContext).finish();

							}
						});
						builder.create().show();

					}},
					new PollfishSurveyCompletedListener() {

						public void onPollfishSurveyCompleted(boolean playfulSurveys, int surveyPrice) {
							// Stays "true" from onPollfishOpened until here, so it stays "true" if
							// the survey is closed before it is completed.
							Utils.m_surveyIncomplete="false";

							Log.v("Pollfish","Pollfish survey completed - Playful survey: " + playfulSurveys + " with price: " + surveyPrice);    
							// Reports the end of the survey. Points and the notification text are
							// set only if that request succeeds.
							new adEndPOST().execute();

						}},
						new PollfishOpenedListener() {

							@Override
							public void onPollfishOpened() {

								Log.v("Pollfish","Survey opened!");
								Utils.m_surveyIncomplete="true";
							}},
							new PollfishClosedListener() {

								@Override
								public void onPollfishClosed() {
									((Activity) Utils.m_objContext).finish();
									Log.v("Pollfish","Survey Closed!");

									if(Utils.m_bIsUnclaimed)
									{
										PerkManager.claimNotificationPage(Utils.m_objContext);
									}
									else
									{
										// An empty event id means there is no event to return to,
										// so nothing is shown.
										if(!"".equals(Utils.m_strEventID))
											Functions.showReturnNotfication();
									}

									// Reset on both branches, so a later close does not open the
									// claim page again.
									Utils.m_bIsUnclaimed = false;

								}},
								new PollfishUserNotEligibleListener() {
									@Override
									public void onUserNotEligible() {

										Log.v("Pollfish","onUserNotEligible()");

										// Offers the same Continue and Back choices as the
										// not-available case.
										AlertDialog.Builder builder = new AlertDialog.Builder(Utils.m_objContext);
										builder.setMessage("You aren't eligible for a survey right now.  Try again later.");
										builder.setCancelable(true);
										builder.setPositiveButton("Continue",
												new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												((Activity) Utils.m_objContext).finish();
												Functions.loadAd();

											}
										});
										builder.setNegativeButton("Back",
												new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												((Activity) Utils.m_objContext).finish();

											}
										});
										builder.create().show();


									}
								}, null,adOfferResult);

	}

	private static class adStartPOST extends AsyncTask<String,Void,WebServiceResponse>
	{
		@Override
		protected WebServiceResponse doInBackground(String... args) 
		{
			WebServiceResponse response=null;
			try
			{       	    	
				// Reads the Utils session fields at the moment the background task runs, not when
				// loadPollfish was called.
				String params = "api_key="+Utils.m_strAppKey+"&event_id="+Utils.m_strEventID+"&appsaholic_id="+Utils.m_strAppsaholicID+"&provider=PLF";
				response = WebService.putAPIResponse(URLConstants.pollFishURlSecondary,params);               
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Null on failure; onPostExecute then throws on result.responseString and the catch
			// hides the progress without starting the survey.
			return response;
		}


		protected void onPostExecute(WebServiceResponse result)
		{   

			try {
				// Throws if the body is null or not JSON. The catch then hides the progress, and
				// no survey starts.
				JSONObject jObject = new JSONObject(result.responseString);

				// On a non-200 status the survey is never started, so the progress is hidden.
				if(jObject != null && result.responseStatusCode == HttpURLConnection.HTTP_OK)
				{
					JSONObject dataObject = jObject.optJSONObject("data");
					if(dataObject != null)
					{	
						// getString throws when data has no sub_id, which also ends in the catch.
						Pollfish.startPollfish(dataObject.getString("sub_id"));
					}
					else
					{

						// A 200 reply without a data object still starts the survey, using "0" as
						// the offer value.
						Pollfish.startPollfish("0");            		
					}
				}
				else
					Functions.hidePorgress();

			} catch (Exception e) {
				e.printStackTrace();
				Functions.hidePorgress();
			}

		}
	}
	//on survey completion
	private static class adEndPOST extends AsyncTask<String,Void,WebServiceResponse>
	{
		@Override
		protected WebServiceResponse doInBackground(String... args) 
		{
			WebServiceResponse response=null;
			try
			{       
				String params = "appsaholic_id="+Utils.m_strAppsaholicID+"&api_key="+Utils.m_strAppKey+"&event_id="+Utils.m_strEventID+"&ad_source=PLF";
				response = WebService.postAPIResponse(URLConstants.ad_end,params);
				Log.w(Utils.TAG, "from PLF");

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return response;
		}


		protected void onPostExecute(WebServiceResponse result)
		{   


			try {
				// Parsing happens before the status check. A null result or a non-JSON body goes
				// straight to the catch and skips the points update.
				JSONObject jObject = new JSONObject(result.responseString);			

				if(result.responseStatusCode == HttpURLConnection.HTTP_OK && result.responseString != null && result.responseString.length() > 0)
				{
					JSONObject dataObject = jObject.optJSONObject("data");
					if(dataObject != null)
					{
						// The lookups run in this order. If "text" is missing, m_strEventPoints is
						// already set, but the listener is not fired.
						JSONObject notificationObject = dataObject.getJSONObject("notification");							
						Utils.m_strEventPoints = dataObject.getString("points");
						Utils.m_strNotificationText = notificationObject.getString("text");

						PerkManager.firePerkListener("Points earned");

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs after every outcome, including failures caught above.
			new Functions.updateNotificationCount().execute();

		}
	}


}
