/*
 * Routes account, payment, community and lifecycle calls to the plugin SDK's shared
 * PluginInterface and passes the SDK's results back to the game activity. Init must run first: it
 * stores the activity, starts SDK initialisation with a callback, registers the account-switch
 * callback, and then loads settings from the ad_id.xml asset into the public static fields. Every
 * later call reaches the SDK through getPluginInterface, and callbacks report through the
 * activity's NativeCallback_ methods. Each wrapper catches exceptions thrown synchronously and
 * prints their stack trace instead of rethrowing.
 */
package com.welneto.SanGuoGame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import com.lk.sdk.BasePluginInterface;
import com.lk.sdk.PluginInterface;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class LkClient {
	
	/**
	 * Cached SDK instance, filled on first use by getPluginInterface.
	 */
	private static PluginInterface mPluginInterface = null;
	/**
	 * Set by the first Init only, and read by every callback below when the SDK calls back.
	 */
	private static UE3JavaApp mGameActivity = null;
	
	/**
	 * Each string is loaded by initLKConfig from the matching tag in ad_id.xml and stays empty if
	 * the asset or tag is absent.
	 */
	public static String AppId = ""; 
	public static String AppKey = ""; 
	public static String AppGameID = ""; 
	public static String ADID = ""; 		//ad id
	
	public static String BuyProductName = ""; 
	public static String BuyProductDesc = ""; 
	public static String BuyProductId = ""; 
	public static String BuyRate = ""; 
	public static String NotifyURL = "";
	
	public static String CPID = "";
	public static String TargetType = "";
	
	/**
	 * Each flag changes only on an exact match. The text "true" sets ShowUserCenter, ShowUserBBS,
	 * ShowUserFeedBack, ShowExitMsg and bUsingPlatformExit, and "false" clears ShowChangeAccount.
	 * Any other text, including " true" with spaces, leaves the default. Nothing resets the flags,
	 * so a later parse cannot undo an earlier change.
	 */
	public static boolean ShowUserCenter = false;
	public static boolean ShowUserBBS = false;
	public static boolean ShowUserFeedBack = false;
	public static boolean ShowExitMsg = false;
	public static boolean ShowChangeAccount = true;	//是否显示切换账号按钮
	public static boolean bUsingPlatformExit = false; //是否使用平台退出
	
	
	/**
	 * Fetches the SDK instance once and returns the cached one afterwards; Init is still needed so
	 * mGameActivity is set for callbacks.
	 */
	public static PluginInterface getPluginInterface(){
		if (mPluginInterface == null) {
			mPluginInterface = PluginInterface.getInstance();
		}
		
		return mPluginInterface;
	}
	
	/**
	 * A second call with another activity keeps the first one, but it still registers fresh
	 * callbacks and re-reads the config.
	 */
	public static void Init( UE3JavaApp app ){
		if (mGameActivity == null){
			mGameActivity = app;
		}
		
		try{
			// The init callback forwards every result code, success or not, to the activity.
			LkClient.getPluginInterface().init(mGameActivity, "9527", new BasePluginInterface.Callback() {
				public void onFinish(int code, String msg) {
					mGameActivity.NativeCallback_FinishInit(code, msg);
					Logger.LogOut("  code=" + code + "       msg=" + msg );
				}
			});
			
			LkClient.getPluginInterface().setSwitchAccountCallBack(new BasePluginInterface.Callback() {
				public void onFinish(int code, String msg) {
					// Only code 0 is passed to the activity as a logout; other codes are only
					// logged.
					if(code == 0)
					{
						mGameActivity.NativeCallback_FinishLogout(code, msg);
						Logger.LogOut( "NativeCallback_FinishLogout");
					}
					Logger.LogOut("SwitchAccountCallBack  code=" + code + "       msg=" + msg );
				}
			});
			
			// Runs after the SDK calls, so if init or callback registration throws, this line is
			// skipped and the config stays unloaded.
			initLKConfig();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void Login(){
		try{
			// The login result reaches the activity only through this callback, so mGameActivity
			// must already be set by Init.
			LkClient.getPluginInterface().login(mGameActivity, "", new BasePluginInterface.Callback() {
				public void onFinish(int code, String msg) {
					mGameActivity.NativeCallback_FinishLogin(code, msg);
					Logger.LogOut( "code=" + code + "         msg=" + msg );
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void  UserCenter(){
		try{
			LkClient.getPluginInterface().userCenter("");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void Pay(String token, String uid, String orderId, String amount, String customInfo,String productName, String productDesc, String productId, String rate, String notifyURL, String ext){
		// Registered before pay so the result of this purchase is delivered here; the callback is
		// registered even if pay then throws.
		getPluginInterface().setPayCallback(new BasePluginInterface.Callback() {
			public void onFinish(int code, String msg) {
				mGameActivity.NativeCallback_FinishPay(code, msg);
				
				Logger.LogOut("code=" + code + "         msg=" + msg );
			}
		});
		
		try{
			getPluginInterface().pay(orderId, amount, customInfo, productName, productDesc,productId, rate, notifyURL, ext);
			// These log lines run only if pay returned without throwing.
			Logger.LogOut("Langang java pay");
			Logger.LogOut("Langang java orderId=" + orderId);
			Logger.LogOut("Langang java amount=" + amount);
			Logger.LogOut("Langang java customInfo=" + customInfo);
			Logger.LogOut("Langang java productName=" + productName);
			Logger.LogOut("Langang java productDesc=" + productDesc);
			Logger.LogOut("Langang java productId=" + productId);
			Logger.LogOut("Langang java rate=" + rate);
			Logger.LogOut("Langang java notifyURL=" + notifyURL);
			Logger.LogOut("Langang java ext=" + ext);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void EnterBBS(){
		try{
			LkClient.getPluginInterface().enterBBS("");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void EnterUserFeedBack(){
		try{
			LkClient.getPluginInterface().feedback("");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void Logout(){
		try{
			LkClient.getPluginInterface().logout("", new BasePluginInterface.Callback() {
				public void onFinish(int code, String msg) {
					// The activity is told of the logout whatever code the SDK reports.
					mGameActivity.NativeCallback_GameLogout(); 
					
					Logger.LogOut("GameLogout  code=" + code + "       msg=" + msg );
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void Exit(){
		try{
			LkClient.getPluginInterface().deinit(new BasePluginInterface.Callback() {
				public void onFinish(int code, String msg) {
					// Completion is only logged, and nothing is passed to the activity.
					Logger.LogOut("code=" + code + "         msg=" + msg );
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	

	public static void onCreate(Bundle savedInstanceState){
		try{
			// This and the lifecycle methods below each pass the event to the SDK method of the
			// same name.
			LkClient.getPluginInterface().onCreate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onActivityResult( int requestCode, int resultCode, Intent data){
		try{
			LkClient.getPluginInterface().onActivityResult( requestCode, resultCode, data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onResume(){
		try{
			LkClient.getPluginInterface().onResume();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onStart(){
		try{
			LkClient.getPluginInterface().onStart();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onStop(){
		try{
			LkClient.getPluginInterface().onStop();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onPause(){
		try{
			LkClient.getPluginInterface().onPause();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onDestroy(){
		try{
			LkClient.getPluginInterface().onDestroy();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void createRole( String serverId, String json ){
		try{
			// serverId and json are passed through unchanged, so their format is decided by the
			// SDK.
			LkClient.getPluginInterface().createRole( serverId, json);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void enterGame( String serverId, String json ){
		try{
			LkClient.getPluginInterface().enterGame( serverId, json);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void setSid( String serverId ){
		try{
			LkClient.getPluginInterface().setSid(serverId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads ad_id.xml from the app assets with a pull parser. For a recognised start tag it steps
	 * once to the next event and stores that event's text, and the loop's own next() then moves
	 * on. For example, <AppID>42</AppID> goes START_TAG, then TEXT with "42" stored, then END_TAG.
	 * Text is kept as read, surrounding whitespace included, and unknown tags are skipped. A
	 * missing asset or a parse error is printed; fields parsed before the error keep their new
	 * values and the rest keep their earlier ones.
	 */
	protected static void initLKConfig() {
		InputStream is = null;
		try {
			is = mGameActivity.getAssets().open("ad_id.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// the value of each setting is the text that follows its start tag
					if (parser.getName().equals("AppID")) {
						event = parser.next();
						AppId = parser.getText();
						Logger.LogOut("LanGang AppId:" + AppId);
					} else if (parser.getName().equals("AppKey")) {
						event = parser.next();
						AppKey = parser.getText();
						Logger.LogOut("LanGang AppKey loaded");
					} 
					else if (parser.getName().equals("GameID")) {
						event = parser.next();
						AppGameID = parser.getText();
						Logger.LogOut("LanGang AppGameID:" + AppGameID);
					} 
					else if (parser.getName().equals("ADID")) {
						event = parser.next();
						ADID = parser.getText();
						Logger.LogOut("LanGang ADID:" + ADID);
					} 
					else if (parser.getName().equals("BuyProductName")) {
						event = parser.next();
						BuyProductName = parser.getText();
						Logger.LogOut("LanGang BuyProductName:" + BuyProductName);
					}
					else if (parser.getName().equals("BuyProductDesc")) {
						event = parser.next();
						BuyProductDesc = parser.getText();
						Logger.LogOut("LanGang BuyProductDesc:" + BuyProductDesc);
					} 
					else if (parser.getName().equals("BuyProductId")) {
						event = parser.next();
						BuyProductId = parser.getText();
						Logger.LogOut("LanGang BuyProductId:" + BuyProductId);
					} 
					else if (parser.getName().equals("BuyRate")) {
						event = parser.next();
						BuyRate = parser.getText();
						Logger.LogOut("LanGang BuyRate:" + BuyRate);
					} 
					else if (parser.getName().equals("NotifyURL")) {
						event = parser.next();
						NotifyURL = parser.getText();
						Logger.LogOut("LanGang NotifyURL:" + NotifyURL);
					} 
					else if (parser.getName().equals("ShowUserCenter")) {
						event = parser.next();
						if( parser.getText().equals( "true" )){
							ShowUserCenter = true;
						}
						Logger.LogOut("LanGang ShowUserCenter:" + ShowUserCenter);
					} 
					else if (parser.getName().equals("ShowUserBBS")) {
						event = parser.next();
						if( parser.getText().equals( "true" )){
							ShowUserBBS = true;
						}						
						Logger.LogOut("LanGang ShowUserBBS:" + ShowUserBBS);
					} 
					else if (parser.getName().equals("ShowUserFeedBack")) {
						event = parser.next();
						if( parser.getText().equals( "true" )){
							ShowUserFeedBack = true;
						}						
						Logger.LogOut("LanGang ShowUserFeedBack:" + ShowUserFeedBack);
					} 
					else if (parser.getName().equals("ShowExitMsg")) {
						event = parser.next();						
						if( parser.getText().equals( "true" )){
							ShowExitMsg = true;
						}						
						Logger.LogOut("LanGang ShowExitMsg:" + ShowExitMsg);
					} 
					else if (parser.getName().equals("ShowChangeAccount")) {
						event = parser.next();						
						if( parser.getText().equals( "false" )){
							ShowChangeAccount = false;
						}						
						Logger.LogOut("LanGang ShowChangeAccount:" + ShowChangeAccount);
					} 
					else if (parser.getName().equals("CPID")) {
						event = parser.next();	
						CPID = parser.getText();
						Logger.LogOut("LanGang CPID:" + CPID);
					} 
					else if (parser.getName().equals("TargetType")) {
						event = parser.next();	
						TargetType = parser.getText();
						Logger.LogOut("LanGang TargetType:" + TargetType);
					} 
					else if (parser.getName().equals("UsingPlatformExit")) {						
						// Unlike the other tags, this value is not logged.
						event = parser.next();
						
						if( parser.getText().equals( "true" )){
							bUsingPlatformExit = true;
						}
					} 
					
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
			// Closed here on success; the catch closes it on failure.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			try { if (is != null) is.close(); } catch (Exception e1) {}
		}
	}
}
