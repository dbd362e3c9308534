/*
 * Splash screen: it shows the splash layout, calls refreshMe and passes four device values to
 * submitMe (client id, screen size, IP and a fixed app version). After 3 s it starts netService,
 * opens MainView_Activity and finishes itself.
 */
package com.velvemex.wutong;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;

import com.velvemex.wutong.activity.MainView_Activity;
import com.velvemex.wutong.services.netService;

public class FlashActivity extends BaseMainActivity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flash_activity);
		refreshMe();
		setDeviceInformation();

        Handler handler = new Handler();  
        handler.postDelayed(new splashhandler() , 3000);

	}
	
	private void setDeviceInformation(){
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Two decimals each, so a 720 by 1280 screen gives "720.00 * 1280.00".
		String ua = String.format("%.02f * %.02f",(float) getDeviceWidth(),(float) getDeviceHeight()); 
		String ClientID = "";
		if(tm != null){
			ClientID = tm.getDeviceId();
		}
		submitMe("ClientID", ClientID);
		submitMe("UserUA", ua);
		submitMe("ClientIp", getIpAddressString());
		submitMe("AppVersion", "1.1.1");
		
	}
	
	private String getIpAddressString(){
		// Returned unchanged when any step below throws, for example when no Wi-Fi service is
		// available.
		String ipaddress="192.168.1.1";
		try{
		    WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE); 
		    WifiInfo wifiInfo = wifiManager.getConnectionInfo();   
		    int ipAddress = wifiInfo.getIpAddress();
		    ipaddress = int2ip(ipAddress);
		}catch (Exception e){
			
		}
	    
	    return ipaddress;
	}
	
	public static String int2ip(int ipInt) {   
	    StringBuilder sb = new StringBuilder();   
	    // Lowest byte first: 0x6401A8C0 gives 192.168.1.100. Masking with 0xFF keeps each part
	    // within 0 to 255 even though >> copies the sign bit.
	    sb.append(ipInt & 0xFF).append(".");   
	    sb.append((ipInt >> 8) & 0xFF).append(".");   
	    sb.append((ipInt >> 16) & 0xFF).append(".");    
	    sb.append((ipInt >> 24) & 0xFF);   
	    return sb.toString();   
	}
	  
    class splashhandler implements Runnable{  
          public void run() {  
        	  // Pressing back before the 3 s pass finishes the splash, and then nothing opens.
        	  if (isFinishing()) return;
				Intent myintent = new Intent(FlashActivity.this, netService.class);  
				startService(myintent);
        	  
               RedirectActivity(FlashActivity.this, MainView_Activity.class); 
               finish();   
          }  
              
    } 
}
