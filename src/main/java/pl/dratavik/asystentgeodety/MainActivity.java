/*
 * Splash screen: shows the version and an image picked by exact screen size, then after
 * HomeActivity.THREAD_DELAY opens HomeActivity with a fade and finishes itself.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_page);

        final ImageView iv = (ImageView) findViewById(R.id.splashScreenImage);
        final TextView splashVersion = (TextView) findViewById(R.id.splash_version);
        splashVersion.setText("v"+MyFunctions.getVersion(this, "1.0"));
        final DisplayMetrics displaymetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int screenWidth = displaymetrics.widthPixels;
        final int screenHeight = displaymetrics.heightPixels;
        // Only exact pixel sizes match; a width of 800 with a height of 1216 uses the 1280x800
        // image, and every other size, landscape ones included, uses 1280x720.
        if (screenWidth == 480 && screenHeight == 640)
        {
            iv.setImageResource(R.drawable.splash640x480);
        }
        else if (screenWidth == 480 && screenHeight == 800)
        {
            iv.setImageResource(R.drawable.splash800x480);
        }
        else if (screenWidth == 800 && screenHeight == 1280)
        {
            iv.setImageResource(R.drawable.splash1280x800);
        }
        else if (screenWidth == 800 && screenHeight == 1216)
        {
            iv.setImageResource(R.drawable.splash1280x800);
        }
        else
        {
            iv.setImageResource(R.drawable.splash1280x720);
        }
        // The Handler is made on the UI thread, so the Runnable runs there after the delay.
        new Handler().postDelayed(new Runnable()
        {
        public void run()
        {
            Intent intent = new Intent(
                MainActivity.this, HomeActivity.class);
            MainActivity.this.startActivity(intent);
            // Finishing the splash keeps Back from returning to it.
            MainActivity.this.finish();
            overridePendingTransition(R.layout.fadein,
                              R.layout.fadeout);
        }
        }, HomeActivity.THREAD_DELAY);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    boolean wynik=true;
    switch (item.getItemId())
    {
    case R.id.zakoncz:
        finish();
        break;
    case R.id.ustawienia:
        // The settings item only shows a placeholder dialog.
        new AlertDialog.Builder(this).setTitle("W budowie").setMessage("Ta opcja nie jest jeszcze dostępna.").show();
        break;
    default:
        // Returning false leaves unknown items to other handlers.
        wynik=false;
    }
    return wynik;   
    }
}
