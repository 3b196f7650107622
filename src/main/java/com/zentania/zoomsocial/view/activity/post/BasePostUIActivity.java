/*
 * Base screen for composing a post, shown as a full-screen, transparent, undimmed window whose
 * context is wrapped for Calligraphy fonts. onCreate sets the content view, then
 * AndroidAnnotations injects the annotated views and runs setupActivityBase. That fetches the user
 * info manager and fills in the current Twitter user's avatar and name. Click handlers show a
 * location toast, close the screen or open picture acquisition, and onActivityResult shows the
 * picked thumbnail once the parent class has handled the result.
 */
package com.zentania.zoomsocial.view.activity.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.common.twitter.GlobalTwitterInfo;
import com.zentania.zoomsocial.common.usersession.UserPersistInfoManager;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity
public abstract class BasePostUIActivity extends PictureAcquisitionActivity {
	/// UI controls ///

	@ViewById(R.id.btn_composePost_send)
	protected Button btnComposingSend;

	@ViewById(R.id.newPostDialogLinearLayout)
	protected LinearLayout dialogLinearLayout;
	
	@ViewById(R.id.imageView_composePost_pictureTaken)
	protected ImageView imgViewPicture;

	/**
	 * Null until setupActivityBase runs after the views are injected.
	 */
	protected UserPersistInfoManager usrInfoMgr = null;
	
	/**
	 * Filled in by the subclass when sending fails and read in its failure toast.
	 */
	protected String twitterExceptionMsg;
	
	
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its fonts to this activity's views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Click(R.id.btn_composePost_location)
	void clickLocationIcon(){
		Toast.makeText(getApplicationContext(), getString(R.string.dialog_newpost_location_msg), Toast.LENGTH_SHORT).show();
	}
	
	@Click(R.id.comment_avatar)
	void finishActivity(){
		finish();
		// Passing 0 for both animations removes the closing transition.
		overridePendingTransition(0,0);
	}
	
	@Click(R.id.btn_composePost_camera)
	void pickPicture() {
		launchPictureAcquisitionDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The preview changes only when the parent class has left a non-null thumbnail.
		if(selectedImg_thumbnail!=null)
			setImageViewWithPictureToPost(selectedImg_thumbnail);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_base_post_ui);
		
		Window window = this.getWindow();
		// A transparent background, no dimming and a MATCH_PARENT layout make the window cover the
		// screen without darkening what lies beneath.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	}
	
	protected void setImageViewWithPictureToPost(Bitmap bmpPicture){
		// FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
		imgViewPicture.setScaleType(ImageView.ScaleType.FIT_XY);
		imgViewPicture.setImageBitmap(bmpPicture);
	}
		
	protected void setUserInfo(){
		// With no current Twitter user, the avatar and name keep their layout defaults.
		if(GlobalTwitterInfo.CurrentTwitterUser!=null){	
			// Picasso loads the avatar into this view asynchronously, resized to 32 by 32 and
			// center-cropped.
			ImageView imgViewProfile = (ImageView) findViewById(R.id.imageView_composePost_profilePicture);
			TextView txtTwitterName = (TextView) findViewById(R.id.txtView_composePost_userName);
			
			//set user profile picture
			Picasso.with(this)
				   .load(GlobalTwitterInfo.CurrentTwitterUser.getProfileImageURL())
				   .centerCrop()
				   .resize(32, 32)
				   .into(imgViewProfile);
			
			//set user name
			txtTwitterName.setText(GlobalTwitterInfo.CurrentTwitterUser.getName());
		}
	}

	@AfterViews
	void setupActivityBase(){
		
		usrInfoMgr = UserPersistInfoManager.getInstance(this);
		setUserInfo();

		// The white background is set here, after injection, because dialogLinearLayout is null
		// until then.
		dialogLinearLayout.setBackgroundColor(getResources().getColor(R.color.bg_white));
	}

}
