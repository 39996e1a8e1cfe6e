/*
 * Static helpers for device and distance data. getDeviceName builds a readable label from the
 * build manufacturer and model. getUID hashes the Android ID, the telephony device id and the SIM
 * serial into a UUID string. getVersion reads the package version name and falls back to a
 * default. getLength converts both points to coordinate system 14 through BinGeoConv, then
 * measures the distance between them with Location.
 */
package pl.dratavik.asystentgeodety;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class MyFunctions 
{

	public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // The manufacturer is prefixed only when the model lacks it: manufacturer "acme" with model
	  // "acme X1" gives "Acme X1", and with model "X1" it also gives "Acme X1".
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
	}
	private static String capitalize(String s) {
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	}  
	
	public static String getUID(Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Placeholders keep the hash inputs defined when no TelephonyManager exists; concatenating
		// with "" turns a null result into the text "null".
		String tmPhone="x";
		String tmSerial="y";
		
		if (tm!=null)
		{
			tmPhone = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
		}

		String androidId = "" + Settings.Secure.getString(context.getContentResolver(), 
		Settings.Secure.ANDROID_ID);

		// The high half of the UUID comes from the Android ID hash; the low half puts the phone id
		// hash in its top 32 bits and ORs in the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmPhone.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	public static String getVersion(Context context,String _default)
	{
		String versionName = _default;
		try 
		{
		    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    versionName = pInfo.versionName;
		} 
		catch (Exception e) 
		{
		}
		return versionName;
	}
	
	public static double getLength(double gox,double goy,int go_uklad,double x1,double y1,int x1_uklad)
	{
		double cx1=gox;
		double cx0=x1;
		double cy1=goy;
		double cy0=y1;

		// A point already in system 14 is used as given; only other systems go through BinGeoConv.
		if (go_uklad!=14) // przelicz go do 14 jesli uklad inny niz WGS84
		{
			BinGeoConv kal = new BinGeoConv();
			kal.Convert(go_uklad,14,gox,goy);
			cx1=kal.outX();
			cy1=kal.outY();
		}
		
		if (x1_uklad!=14) // przelicz punkt docelowy do 14 jesli uklad inny niz WGS84
		{
			BinGeoConv kal = new BinGeoConv();
			kal.Convert(x1_uklad,14,x1,y1);
			cx0=kal.outX();
			cy0=kal.outY();
		}

		// The converted x feeds latitude and y feeds longitude; distanceTo returns metres as a
		// float, widened to double on return.
		Location loc1 = new Location("");
		loc1.setLatitude(cx0);
		loc1.setLongitude(cy0);

		Location loc2 = new Location("");
		loc2.setLatitude(cx1);
		loc2.setLongitude(cy1);

		return loc2.distanceTo(loc1);
	}
	
}
