/*
 * Lets the user enter a key and sends it, with device data from the static HomeActivity instance,
 * to a server whose XML reply is parsed into a list of commands. A button click calls runActivate,
 * which either reports the existing activation or starts a worker thread. That thread tries a
 * first URL, falls back to a second, stores the parsed list in fromURLcommands and records failure
 * in isError. A Handler then shows errors and applies each command in order, changing
 * HomeActivity's trial flag and its private preferences, showing messages, or closing the activity
 * or the process.
 */
package pl.dratavik.asystentgeodety;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AktywacjaActivity extends Activity {

	/**
	 * Created on the UI thread, so posted runnables run there; runActivate replaces it before each
	 * request.
	 */
	private Handler handler;
	/**
	 * Read from edit_klucz when a request starts; the worker thread puts it in the query, and a
	 * successful trial-to-full switch saves it as trialKey.
	 */
	private String klucz;
	/**
	 * Set false before each request and true by the worker thread when building a URL, fetching or
	 * parsing throws.
	 */
	private boolean isError;
	/**
	 * Stays null until a reply is parsed; each successful parse replaces the whole list.
	 */
	public ArrayList<ParsedXMLDataSet> fromURLcommands = null;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static AktywacjaActivity toThis = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aktywacja_page);

		handler = new Handler();
		toThis = this;
		
		// Outside trial mode the saved trialKey is shown in a field that can't be edited or
		// focused.
		if (HomeActivity.homeActivity != null && !HomeActivity.homeActivity.trialVersion) {
			TextView txt = (TextView) findViewById(R.id.edit_klucz);
			String ns = HomeActivity.homeActivity.getPreferences(Activity.MODE_PRIVATE).getString("trialKey", "");
			txt.setText(ns);
			txt.setEnabled(false);
			txt.setInputType(InputType.TYPE_NULL);
			txt.setFocusable(false);
		}

		OnClickListener n = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_aktywuj_program:

					runActivate();

					break;
				}

			}
		};

		findViewById(R.id.btn_aktywuj_program).setOnClickListener(n);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Does nothing when HomeActivity.homeActivity is null or the key field is empty. Outside trial
	 * mode it only shows a dialog with the kom20 text followed by the saved trialName; in trial
	 * mode it runs the request off the UI thread.
	 */
	void runActivate() {
		
		if (HomeActivity.homeActivity != null) {
			if (!HomeActivity.homeActivity.trialVersion) {
				String ns = HomeActivity.homeActivity.getPreferences(Activity.MODE_PRIVATE).getString("trialName", "");
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.kom19))
				.setMessage(
						getResources().getString(
								R.string.kom20)
								+ ns)
				.setPositiveButton("OK", null).show();
				
			} else {
				handler = new Handler();
				TextView txt = (TextView) findViewById(R.id.edit_klucz);
				klucz = txt.getText().toString();
				if (klucz.length() > 0) {

					isError = false;
					Thread t = new Thread(new Runnable() {
						public void run() {
							try {
								// runActivate starts this thread only in trial mode, so tr becomes
								// 0 only if trialVersion has turned false before this line runs.
								String tr = "1";
								if (!HomeActivity.homeActivity.trialVersion)
									tr = "0";

								// The device name is URL-encoded as UTF-8 and the key with the
								// platform default encoding, while deviceId, version and the
								// app_lng resource go in unencoded.
								URL url1 = new URL(
										"http://www.survey-app.example/geo_api.php?prgid=1&serial="
												+ HomeActivity.homeActivity.deviceId
												+ "&version="
												+ HomeActivity.homeActivity.version
												+ "&trial="
												+ tr
												+ "&model="
												+ URLEncoder
														.encode(""
																+ MyFunctions
																		.getDeviceName(),
																"UTF-8")
												+ "&key="
												+ URLEncoder.encode(klucz)
												+ "&lng="
												+ getResources().getString(
														R.string.app_lng));

								// Same query as url1 against a second host, used only when opening
								// or parsing the first one throws.
								URL url2 = new URL(
										"http://www.mirror-host.example/geo_api.php?prgid=1&serial="
												+ HomeActivity.homeActivity.deviceId
												+ "&version="
												+ HomeActivity.homeActivity.version
												+ "&trial="
												+ tr
												+ "&model="
												+ URLEncoder
														.encode(""
																+ MyFunctions
																		.getDeviceName(),
																"UTF-8")
												+ "&key="
												+ URLEncoder.encode(klucz)
												+ "&lng="
												+ getResources().getString(
														R.string.app_lng));

								SAXParserFactory spf = SAXParserFactory
										.newInstance();
								SAXParser sp = spf.newSAXParser();
								XMLReader xr = sp.getXMLReader();
								// Both entity features are switched off before any parse, so
								// neither reply is parsed with external entities turned on where
								// the parser supports these features.
								try {
									xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
									xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								} catch (Exception e) {
									// parser does not support these features; keep its defaults
								}
								ParseXMLHandler myXMLHandler = new ParseXMLHandler();
								xr.setContentHandler(myXMLHandler);

								try {
									// If the first URL fails, the same handler parses the second
									// reply; a failure there reaches the outer catch and sets
									// isError.
									xr.parse(new InputSource(url1.openStream()));
								} catch (Exception e) {
									Log.e("AGBS", "Problem z połączeniem!", e);
									xr.parse(new InputSource(url2.openStream()));
								}
								fromURLcommands = myXMLHandler.getParsedData();

							} catch (Exception e) {
								Log.e("AGBS", "Problem z połączeniem!", e);
								isError = true;
							}
							// Results go back through handler after 200 ms, so dialogs and
							// preference writes happen on the UI thread; this runnable is posted
							// on both success and error.
							handler.postDelayed(new Runnable() {
								public void run() {
									if (isError) {
										new AlertDialog.Builder(
												AktywacjaActivity.this)
												.setTitle(
														getResources()
																.getString(
																		R.string.kom21))
												.setMessage(
														getResources()
																.getString(
																		R.string.kom22))
												.setPositiveButton("OK", null)
												.show();
									}
									// Commands are applied in list order, and each name is matched
									// exactly; an entry with an unknown name is skipped.
									if (fromURLcommands != null
											&& !fromURLcommands.isEmpty()) {
										for (ParsedXMLDataSet item : fromURLcommands) {
											// trial sets trial mode in memory and saves it under
											// trialVersion.
											if (item.name.equals("trial")) { // trial
												HomeActivity.homeActivity.trialVersion = true;
												HomeActivity.homeActivity.getPreferences(
														Activity.MODE_PRIVATE)
														.edit()
														.putBoolean(
																"trialVersion",
																HomeActivity.homeActivity.trialVersion)
														.commit();
											} else if (item.name.equals("full")) {
												// full acts only in trial mode. It shows param1 and
												// param2 as title and message, with kom23 and kom24
												// when they are empty, then saves trialVersion
												// false, the key as trialKey and param5 as
												// trialName, and closes the activity after 2
												// seconds.
												if (HomeActivity.homeActivity.trialVersion) {
													// trial->full

													String nz = "";
													// param5 is kept only when it is longer than one
													// character, so a one-letter value is saved as an
													// empty trialName.
													if (item.param5 != null
															&& item.param5
																	.length() > 1)
														nz = item.param5;
													if (item.param1 == null
															|| item.param1
																	.length() < 1)
														item.param1 = getResources()
																.getString(
																		R.string.kom23);
													if (item.param2 == null
															|| item.param2
																	.length() < 1)
														item.param2 = getResources()
																.getString(
																		R.string.kom24);
													new AlertDialog.Builder(
															AktywacjaActivity.this)
															.setTitle(
																	item.param1)
															.setMessage(
																	item.param2)
															.setPositiveButton(
																	"OK", null)
															.show();

													HomeActivity.homeActivity.trialVersion = false;
													HomeActivity.homeActivity.getPreferences(
															Activity.MODE_PRIVATE)
															.edit()
															.putBoolean(
																	"trialVersion",
																	HomeActivity.homeActivity.trialVersion)
															.commit();
													HomeActivity.homeActivity.getPreferences(
															Activity.MODE_PRIVATE)
															.edit()
															.putString(
																	"trialKey",
																	klucz)
															.commit();
													HomeActivity.homeActivity.getPreferences(
															Activity.MODE_PRIVATE)
															.edit()
															.putString(
																	"trialName",
																	nz)
															.commit();
													handler.postDelayed(
															new Runnable() {
																public void run() {
																	finish();
																}
															}, 2000);
												}
											} else if (item.name
													.equals("showmessage")) { // showmessage
												// showmessage passes all six params unchanged to
												// HomeActivity.showMessage, with this activity as
												// the first argument.
												HomeActivity.homeActivity
														.showMessage(
																AktywacjaActivity.this,
																item.param1,
																item.param2,
																item.param3,
																item.param4,
																item.param5,
																item.param6);
											} else if (item.name
													.equals("setprivateconfig")
													&& item.param1 != null
													&& item.param2 != null
													&& item.param3 != null
													&& item.param2.length() > 1) { // setprivateconfig
												// setprivateconfig needs all three params and a key
												// in param2 longer than one character. param1 picks
												// the type: for boolean, only yes or true give true;
												// int and integer are parsed; any other type is
												// stored as a string.
												if (item.param1
														.equals("boolean")) {

													boolean v = false;
													if (item.param3
															.equals("yes")
															|| item.param3
																	.equals("true"))
														v = true;
													HomeActivity.homeActivity.getPreferences(Activity.MODE_PRIVATE)
														.edit()
														.putBoolean(item.param2, v)
														.commit();
												} else if (item.param1.equals("int") || item.param1.equals("integer")) {
													// Integer.parseInt throws NumberFormatException for
													// a non-numeric param3, and nothing in this runnable
													// catches it.
													int v = Integer.parseInt(item.param3);
													HomeActivity.homeActivity.getPreferences(Activity.MODE_PRIVATE)
														.edit()
														.putInt(item.param2, v)
														.commit();
												} else {
													HomeActivity.homeActivity.getPreferences(Activity.MODE_PRIVATE)
														.edit()
														.putString(item.param2, item.param3)
														.commit();
												}

											} else if (item.name
													.equals("finish")) {
												// finish closes this activity, but the loop still
												// applies the commands after it.
												finish();
											} else if (item.name
													.equals("terminate")) {
												// terminate kills this app's own process, so no
												// later command runs.
												int pid = android.os.Process
														.myPid();
												
												  android.os.Process.killProcess(pid);
												
											}

										}

									}

								}
							}, 200);
						}
					});
					t.start();

				}

			}
		}
	}
}
