/*
 * Shows a help page in a WebView, loading the Polish asset page when the app_lng string resource
 * is "pl" and the English page otherwise.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PomocActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pomoc_page);
        String url = "file:///android_asset/index_en.html";

        // Only an exact "pl" value switches pages; any other app_lng value keeps the English
        // default set above.
        if (getResources().getString(R.string.app_lng).equals("pl"))
            url = "file:///android_asset/index.html";

        WebView web = (WebView)findViewById(R.id.widok_web);

        web.loadUrl(url);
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
