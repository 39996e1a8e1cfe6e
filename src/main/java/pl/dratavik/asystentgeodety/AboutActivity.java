/*
 * Shows the about page: it picks a splash image that fits the exact screen resolution and fills
 * the about text, adding the device id of the running HomeActivity when one exists.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_page);
		
		ImageView splash = (ImageView) findViewById(R.id.splashScreenImage2);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		int screenHeight = displaymetrics.heightPixels;
		// The tests match exact pixel sizes with the width first, so a screen 640 wide and 480
		// high fails every test and gets the 1280x720 image, while 800x1216 reuses the 1280x800
		// image.
		if (screenWidth == 480 && screenHeight == 640)
		splash.setImageResource(R.drawable.splash640x480);
		else if (screenWidth == 480 && screenHeight == 800)
			splash.setImageResource(R.drawable.splash800x480);
		else if (screenWidth == 800 && screenHeight == 1280)
			splash.setImageResource(R.drawable.splash1280x800);
		else if (screenWidth == 800 && screenHeight == 1216)
			splash.setImageResource(R.drawable.splash1280x800);
		else
			splash.setImageResource(R.drawable.splash1280x720);
		
		TextView txt = (TextView)findViewById(R.id.about_text);
		String s = "";
		// When the static HomeActivity.homeActivity is null, s stays empty and only about_text is
		// shown; otherwise two blank lines, the kom18 string and deviceId follow it.
		if (HomeActivity.homeActivity!=null) { 
			s = "\n\n"+getResources().getString(R.string.kom18)+"\n"+HomeActivity.homeActivity.deviceId+"\n";
		}
		txt.setText(getResources().getString(R.string.about_text)+s);

		 
	}
	@Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
}
