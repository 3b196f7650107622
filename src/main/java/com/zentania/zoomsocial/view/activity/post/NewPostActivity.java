/*
 * Composes and sends a tweet with an optional picture and the user's last location. Once views are
 * injected, the dialog is hidden and picture acquisition is launched, and any activity result
 * makes the dialog visible again. Tapping send reads the text, starts sendNewPost on a background
 * thread and closes the activity at once. The background work builds a Twitter client from the
 * stored OAuth token and secret, attaches media and coordinates, posts the status and reports the
 * outcome through a UI-thread toast. twitterExceptionMsg is written before notifyPostSendingResult
 * is called, so the failure toast can read it.
 */
package com.zentania.zoomsocial.view.activity.post;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.common.logging.UserAnalytics;
import com.zentania.zoomsocial.common.twitter.TwitterUtil;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import twitter4j.GeoLocation;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

@EActivity
public class NewPostActivity extends BasePostUIActivity {

	/**
	 * Runs on the UI thread even when called from the background sender, and uses the application
	 * context, so the toast still shows after this activity has finished.
	 */
	@UiThread
    void notifyPostSendingResult(Boolean isSucceed){
		if(isSucceed){
			//log this user event
			UserAnalytics.logUserEventSimple(UserAnalytics.EventTag_NewPost, "");
			
			Toast.makeText(getApplicationContext(), 
        			getResources().getString(R.string.post_sent_succeed), 
        			Toast.LENGTH_SHORT)
        			.show();
        }
        else
        {
        	Toast.makeText(getApplicationContext(), 
        			getResources().getString(R.string.post_sent_failure_prefix)+twitterExceptionMsg,
        			Toast.LENGTH_SHORT)
        			.show();
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reveals the dialog after any result, including the one from the picture acquisition
		// started in setupActivity.
		dialogLinearLayout.setVisibility(View.VISIBLE);
	}
	
	@Background
	void sendNewPost(final String strPostContent){
        boolean isSucceed = false;
    	
        try {
            String token = usrInfoMgr.getOAuthAccessToken();//access_token
            String secret = usrInfoMgr.getOAuthAccessTokenSecret();//access_token_secret
            
            // Both credentials must be non-blank after trimming; otherwise nothing is sent and the
            // result stays false.
            if(token.trim().length()!=0 && secret.trim().length()!=0){
                // Create Access token from access token an secret
                AccessToken accessToken = new AccessToken(token, secret);
                // Initialize Twitter4j object
                Twitter twitter = TwitterUtil.getInstance().getTwitterFactory().getInstance(accessToken);
                // Update status
                StatusUpdate statusUpdate = new StatusUpdate(strPostContent);
                
                //attach media
				if(this.selectedImg_path!=null)
					statusUpdate.setMedia(new File(this.selectedImg_path));
                
                //attach location
                statusUpdate.setLocation(new GeoLocation(mLastLocation.getLatitude(), 
                                                         mLastLocation.getLongitude()));
                // The tweet carries the coordinates from mLastLocation and asks for them to be
                // shown.
                statusUpdate.setDisplayCoordinates(true);
                
                // Success is recorded only after updateStatus returns without throwing.
                twitter.updateStatus(statusUpdate);
                isSucceed=true;
            }
        }
        catch (TwitterException e) {
            e.printStackTrace();
            isSucceed=false;
            // A failure without Twitter's own message, such as a network one, gives the exception's.
            twitterExceptionMsg = e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage();
        }
        
        // Reached after a success, after blank credentials and after a TwitterException; other
        // exceptions skip it.
        notifyPostSendingResult(isSucceed);
    }
	
	@AfterViews
	void setupActivity(){
		// The dialog stays invisible until the picture acquisition launched below returns a
		// result.
		dialogLinearLayout.setVisibility(View.INVISIBLE);

		if(btnComposingSend!=null)
			btnComposingSend.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					final EditText editTxtPostContent = 
	        				(EditText)NewPostActivity.this.findViewById(R.id.editTxt_composePost_content);
				
					// sendNewPost returns at once because it runs in the background, so finish is
					// called without waiting for the post.
					sendNewPost(editTxtPostContent.getText().toString());
				
					NewPostActivity.this.finish();	
				}
			});
		
		//make user select Images or Videos
		launchPictureAcquisitionDialog();
	}
}
