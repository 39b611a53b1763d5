/*
 * Runs HTTP string requests and file downloads on a shared cached thread pool, handing each caller
 * an integer request ID at once and reporting the result later through UE3JavaApp callbacks keyed
 * by that ID. init must run first: it builds the Handler, the pool and the AndroidHttpClient that
 * the download methods use, while the string requests open their own HttpURLConnection. Downloads
 * write to a ".d" temp file beside the target, can resume from its length with a Range header,
 * report progress after every chunk, and rename the temp file onto the target when the body is
 * fully read. Cancelling adds an ID to a shared list that the download loops poll between chunks.
 */
package com.welneto.SanGuoGame;

import android.net.http.AndroidHttpClient;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class MOClient {

	/**
	 * Built in init and used by DownFileGet and DownFilePost; if init has not run, execute throws
	 * inside their try blocks and the caller gets a failure callback.
	 */
	public static AndroidHttpClient httpClient;
	
	/**
	 * 按需创建线程的线程池
	 */
	public static ExecutorService sThreadPool = null;	
	
	/**
	 * Inner (non-static) class, so an instance needs an enclosing MOClient; its fields are
	 * package-private.
	 */
	public class MOREQUEST
	{
		int length;
		int requestID;
		String fileName;
		String postdata;
		String postheader;
	};


	/**
	 * Android's no-argument Handler binds to the Looper of the thread that runs init, so init must
	 * be called on a thread that has one.
	 */
	protected static Handler handler = null;
	
	// 请求ID的种子
	public static int sRequestIDSeed = 1;
	
	/**
	 * IDs marked for cancellation; every read and write goes through synchronized static methods,
	 * so all of them lock MOClient.class.
	 */
	public static ArrayList<Integer> svStopThreads = new ArrayList<Integer>();	
	
	/**
	 * Must be called once before any request method, because they use sThreadPool and httpClient
	 * directly.
	 */
	public static void init()
	{
		handler = new Handler();	
		
		// A cached pool creates threads on demand and reuses idle ones, so the number of requests
		// running at once has no fixed cap.
		sThreadPool = Executors.newCachedThreadPool();		
	    String userAgent="Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";  
	    httpClient = AndroidHttpClient.newInstance(userAgent);  
	}
	
	/**
	 * @brief 
	 * 向服务器请求一个String值，以GET为请求方式
	 * @param [IN] (String)urlString
	 *        String类型，需要访问的URL地址
	 * @retval
	 *         请求ID
	 */
	public static int RequestStringGet(final String urlString, boolean bNativeCallBack)
	{
		// IDs advance by one and wrap modulo 0xffff: starting from seed 1 the first ID is 2, and
		// after 65534 the next is 65535 % 65535 = 0, then 1, 2 and so on.
		sRequestIDSeed = sRequestIDSeed + 1;	
		sRequestIDSeed = sRequestIDSeed % 0xffff;
		
		final int requestID = sRequestIDSeed;

		Logger.LogOut(" java RequestStringGet:" + urlString);
		
        // The Thread is only used as a Runnable; the pool calls its run() on a pool thread and the
        // Thread itself is never started.
        Thread thread = new Thread()   
        {   
            @Override   
            public void run() 
            {
        		HttpURLConnection connection = null; 
        		try 
        		{
        			URL url = new URL(urlString);			
        			// 开启网络连接
        			connection = (HttpURLConnection) url.openConnection();
        			connection.connect();
        			
        			// 读取返回信息		
        			int responseCode = connection.getResponseCode();

        			// readLine drops line terminators, so a body "a\nb" is delivered as "ab".
        			String tmpStrResponse = "";
        			
        			if (responseCode == HttpURLConnection.HTTP_OK) 
        			{
        				InputStream is = connection.getInputStream();
        				BufferedReader br = new BufferedReader(
        						new InputStreamReader(is));
        				String line = "";
        				while ((line = br.readLine()) != null) {
        					tmpStrResponse = tmpStrResponse + line;
        				}
        				is.close();
        				br.close();

        				Logger.LogOut("RequestStringGet response: " + tmpStrResponse);
        				// The flag picks which callback family gets the result; the second
        				// argument is the error flag, the third the body.
        				if(bNativeCallBack) {
        				UE3JavaApp.NativeCallback_CompleteRequestString(requestID,false, tmpStrResponse);
        				}else {
        					UE3JavaApp.OnCompleteRequestString(requestID,false, tmpStrResponse);
        				}
        			}
        			else if ( responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR )
        			{
        				Logger.LogOut("RequestStringGet 500");
        				if(bNativeCallBack) {
        				UE3JavaApp.NativeCallback_CompleteRequestString(requestID,false, "ERROR=MOERROR_SERVER_EXCEPTION;");
        				}else {
        					UE3JavaApp.OnCompleteRequestString(requestID,true, "");
        				}
        			}
        			else {
        				Logger.LogOut("RequestStringGet failed");   
        				if(bNativeCallBack) {
        				UE3JavaApp.NativeCallback_CompleteRequestString(requestID,true,"");
        				}else {
        					UE3JavaApp.OnCompleteRequestString(requestID,true, "");
        				}
        			}
        		} catch (Exception e) 
        		{	
        			if(bNativeCallBack) {
        			UE3JavaApp.NativeCallback_CompleteRequestString(requestID, true,"");
        			}else {
        				UE3JavaApp.OnCompleteRequestString(requestID, true, "");
        			}
        			e.printStackTrace();				
        		}finally
        		{
        			// Runs on every path, including after a callback has already been made.
        			if (connection != null)
        			{
        				connection.disconnect();
        			}
        		}	    								
            }   
        };
        sThreadPool.execute(thread);

        return requestID;
	}
	
	/**
	 * Same flow as RequestStringGet, but it always reports through the native callbacks and sends
	 * postData as a form body.
	 */
	public static int RequestStringPost(final String urlString, final String postData )
	{
		sRequestIDSeed = sRequestIDSeed + 1;	
		sRequestIDSeed = sRequestIDSeed % 0xffff;
		
		final int requestID = sRequestIDSeed;
		
        Thread thread = new Thread()   
        {   
            @Override   
            public void run() 
            {
        		HttpURLConnection connection = null; 
        		try 
        		{
        			URL url = new URL(urlString);			
        			// 开启网络连接
        			connection = (HttpURLConnection) url.openConnection();
        			// These must be set before connect(); setDoOutput is what allows the body to
        			// be written, and since redirects are not followed, a 3xx reply goes to the
        			// failure branch.
        			connection.setDoInput(true);  
        			connection.setDoOutput(true);  
        			connection.setRequestMethod("POST");  
        			connection.setUseCaches(false);  
        			connection.setInstanceFollowRedirects(false);   
        			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");   
        			connection.connect();
        			
        			// getBytes() uses the platform default charset to encode the body.
        			connection.getOutputStream().write(postData.getBytes());
        			connection.getOutputStream().flush();
        			connection.getOutputStream().close();
        			
        			// 读取返回信息		
        			int responseCode = connection.getResponseCode();

        			Logger.LogOut("RequestStringPost responsecode:" + responseCode);
        			
        			String tmpStrResponse = "";
        			if (responseCode == HttpURLConnection.HTTP_OK) 
        			{
        				InputStream is = connection.getInputStream();
        				BufferedReader br = new BufferedReader(
        						new InputStreamReader(is));
        				String line = "";
        				while ((line = br.readLine()) != null) 
        				{
        					tmpStrResponse = tmpStrResponse + line;
        				}
        				is.close();
        				br.close();
        				UE3JavaApp.NativeCallback_CompleteRequestString(requestID, false, tmpStrResponse );
        			}
        			else if ( responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR )
        			{
        				Logger.LogOut("RequestStringGet 500");
        				UE3JavaApp.NativeCallback_CompleteRequestString(requestID, false, "ERROR=MOERROR_SERVER_EXCEPTION;" );
        			}
        			else {
        				Logger.LogOut("RequestStringPost failed");   
        				UE3JavaApp.NativeCallback_CompleteRequestString(requestID, true,"");
        			}
        		} catch (Exception e) 
        		{	
        			UE3JavaApp.NativeCallback_CompleteRequestString(requestID, true,"");
        			e.printStackTrace();				
        		}finally
        		{
        			if (connection != null)
        			{
        				connection.disconnect();
        			}
        		}	    								
            }   
        };
        sThreadPool.execute(thread);

        return requestID;
	}
	
	/**
	 * @brief Download content from Webserver
	 * 向服务器请求一个Buffer的值，以GET为请求方式
	 * @param [IN] (String)urlString
	 *        String类型，需要访问的URL地址
	 * @retval
	 *         请求ID
	 */
	public static int DownFileGet( final String urlString, final String postData, final String path, final boolean append, boolean  bNativeCallBack)
	{
		// Same ID scheme as the string requests; the ID is returned before the download starts, so
		// CancelRequest can target it.
		sRequestIDSeed = sRequestIDSeed + 1;	
		sRequestIDSeed = sRequestIDSeed % 0xffff;
		
		final int requestID = sRequestIDSeed;
		Logger.LogOut("===>>java DownFileGet:" + urlString + "=>" + postData + "=>" + path + "=>" + append);
		Thread thread = new Thread()   
		{   
			@Override   
			public void run() 
			{			
				Logger.LogOut("java DownFileGet:[HttpGet httpGet = null;]");
				HttpGet httpGet = null;
				Logger.LogOut("java DownFileGet:[HttpResponse httpResponse = null;]");
				HttpResponse httpResponse = null;				
				
				Logger.LogOut("java DownFileGet:[InputStream is = null;]");		
				InputStream is = null;
				int fileSize = 0;
				boolean tmpAppend = append;
				int  OffsetFileSize = 0;
				int  downLoadFileSize = 0;
				// The download is written under path + ".d" and only renamed to path once
				// complete, so a partial file never replaces the target.
				String tmpPath = path + ".d" ;
				try 
				{
					URL url = new URL( urlString + postData );
					URI uri = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(),
					url.getQuery(), url.getRef());
					httpGet = new HttpGet(uri);
					Logger.LogOut(" java DownFileGet:[httpGet = new HttpGet(urlString + postData);]");
					
					httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded" );
					// To resume, the offset is the current temp file length; a 4096-byte temp file
					// sends "Range: bytes=4096-", and a missing or empty one sends no Range.
					if( tmpAppend ){
						Logger.LogOut(" java DownFileGet:[if(tmpAppend)]");
						OffsetFileSize = GetFileSize( tmpPath );
						Logger.LogOut(" java DownFileGet[OffsetFileSize]:" + urlString + "=>" + postData + "=>" + tmpPath + "=>" + tmpAppend + "=>" + OffsetFileSize);
						if( OffsetFileSize != 0 )
							httpGet.addHeader("Range", "bytes=" + OffsetFileSize + "-" );
					}
					Logger.LogOut(" java DownFileGet:[}]");
					httpResponse = httpClient.execute(httpGet);
					Logger.LogOut(" java DownFileGet:[httpResponse = httpClient.execute(httpGet);]");		
					
					int rtnCode = httpResponse.getStatusLine().getStatusCode();
					// 416 means the offset lies past the end of the resource; the temp file is
					// deleted, the entity is consumed so the connection can be reused, and the
					// request is repeated without Range to write from the start.
					if( rtnCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE )
					{
						Logger.LogOut(" java DownFileGet[SC_REQUESTED_RANGE_NOT_SATISFIABLE]");
						File tmpFile = new File( tmpPath );
						if( tmpFile.exists() )
							tmpFile.delete();	
						
						httpResponse.getEntity().consumeContent();
						httpGet.removeHeaders( "Range" );
						httpResponse = httpClient.execute(httpGet);
						tmpAppend = false;
						OffsetFileSize = 0;
					}
					
					rtnCode = httpResponse.getStatusLine().getStatusCode();
					if( rtnCode == HttpStatus.SC_OK ||
						rtnCode == HttpStatus.SC_PARTIAL_CONTENT)
					{
						// A 200 carries the whole file whatever Range asked for, so it is written
						// from the start.
						if( rtnCode == HttpStatus.SC_OK )
						{
							tmpAppend = false;
							OffsetFileSize = 0;
						}
						Logger.LogOut(" java DownFileGet[status_ok]:" + urlString + "=>" + postData + "=>" + tmpPath + "=>" + tmpAppend);
						HttpEntity httpEntity = httpResponse.getEntity();
						//获取文件大小的方式1：
						fileSize = (int)(httpEntity.getContentLength()) + OffsetFileSize;
						Logger.LogOut(" java DownFileGet[status_ok]:" + urlString + "=>" + postData + "=>" + tmpPath + "=>" + fileSize);
						//获取文件内容
						is = httpEntity.getContent();
						
						//读取文件
						Logger.LogOut(" java DownFileGet:[getStatusLine]");	
					}
					else
					{
						// Abort releases the connection before the failure callback; the temp file
						// is left as it was.
						httpGet.abort();
						if(bNativeCallBack) {
						UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID,true);
						}else {
						UE3JavaApp.OnCompleteDownLoadFile(requestID,true);
						}
						
						return;
					}				
				} catch (Exception e) 
				{	
					// Any exception while setting up or sending the request ends the task here
					// with a failure callback, before any file is opened.
					Logger.LogOut(" java DownFileGet[http error]:" + e.toString());
					if(bNativeCallBack) {
					UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID,true);
					}else {
					UE3JavaApp.OnCompleteDownLoadFile(requestID,true);
					}
					
					e.printStackTrace();
					return;
				}	
				
				FileOutputStream fos = null;
				try
				{
					// With tmpAppend false the temp file is truncated; with true the new bytes go
					// after the existing ones, matching the Range offset.
					fos = new FileOutputStream(tmpPath, tmpAppend );			
					int byteread = 0; // 读取的字节数   
					int bytesum = 0;
					// A 1 MiB buffer is allocated for each download task.
					byte[] buffer = new byte[1024 * 1024];
					Logger.LogOut(" java DownFileGet[enter write file]:" + urlString + "=>" + postData + "=>" + tmpPath + "=>" + tmpAppend);
					while ( ( byteread = is.read(buffer) ) != -1 ) 
					{
						fos.write(buffer, 0, byteread);
						
						//操作数据
						bytesum += byteread;
						// Progress counts the bytes from before the resume too, so it can be
						// compared with fileSize directly.
						downLoadFileSize = bytesum + OffsetFileSize;
						if(bNativeCallBack) {
						UE3JavaApp.NativeCallback_ProcessDownLoadFile(requestID, fileSize, downLoadFileSize);	
						}else {
						UE3JavaApp.OnProcessDownLoadFile(requestID, fileSize, downLoadFileSize);	
						}
						
						//判断用户终止线程
						if( IsStopThread(requestID) )
						{
							Logger.LogOut(" java DownFileGet[user cancel thread]:" + urlString + "=>" + fileSize + "=>" + downLoadFileSize);
							fos.flush();
							fos.close();
							is.close();
							httpGet.abort();	
							// Clearing the ID stops a later request that is given the same wrapped
							// ID from being cancelled at once.
							RemoveStopThread(requestID);
							if(bNativeCallBack) {
							UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID, true);
							}else {
							UE3JavaApp.OnCompleteDownLoadFile(requestID, true);
							}
							
							return;
						}
					}
					fos.flush();
					fos.close();
					is.close();	
					// Reached only once read returns -1, that is once the whole body has been
					// read.
					RenameFile( tmpPath, path );
					if(bNativeCallBack) {
					UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID, false);
					}else {
						UE3JavaApp.OnCompleteDownLoadFile(requestID, false);
						}
					
				}
				catch( IOException e )
				{
					// A write or read error closes the file and aborts the request; the partial
					// temp file stays on disk for a later resume.
					Logger.LogOut(" java DownFileGet[write error]:" + e.toString());
					try { if( fos != null ) fos.close(); } catch( IOException e1 ) {}
					httpGet.abort();
					if(bNativeCallBack) {
					UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID, true);
					}else {
						UE3JavaApp.OnCompleteDownLoadFile(requestID, true);
						}
					e.printStackTrace();
				}
			}
		};
        sThreadPool.execute(thread);

        return requestID;
	}
	
	/**
	 * Unlike DownFileGet, the URL is used as is, postData goes in a UTF-8 body, and only the
	 * native callbacks are used.
	 */
	public static int DownFilePost( final String urlString, final String postData, final String path, final boolean append)
	{
		sRequestIDSeed = sRequestIDSeed + 1;	
		sRequestIDSeed = sRequestIDSeed % 0xffff;
		
		final int requestID = sRequestIDSeed;
		
		Logger.LogOut(" java DownFilePost:" + urlString + "=>" + postData + "=>" + path + "=>" + append);
		Thread thread = new Thread()   
		{   
			@Override   
			public void run() 
			{						
				HttpPost httpPost = null;
				HttpResponse httpResponse = null;				
				InputStream is = null;
				
				boolean tmpAppend = append;
				int  OffsetFileSize = 0;
				int fileSize = 0;
				int  downLoadFileSize = 0;
				String tmpPath = path + ".d" ;
				try 
				{
					URL url = new URL( urlString );
					URI uri = new URI(url.getProtocol(), url.getUserInfo(),
							url.getHost(), url.getPort(), url.getPath(),
							url.getQuery(), url.getRef());
					httpPost = new HttpPost(uri);
					httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded" );
					if( tmpAppend ){
						OffsetFileSize = GetFileSize( tmpPath );
						// Here Range is sent even when the offset is 0, as "bytes=0-", which asks
						// for the whole resource.
						httpPost.addHeader("Range", "bytes=" + OffsetFileSize + "-" );
					}
					StringEntity params = new StringEntity(postData,"UTF-8");
					httpPost.setEntity(params);
					httpResponse = httpClient.execute(httpPost);
					
					int rtnCode = httpResponse.getStatusLine().getStatusCode();
					if( rtnCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE )
					{
						File tmpFile = new File( tmpPath );
						if( tmpFile.exists() )
							tmpFile.delete();	
						
						httpResponse.getEntity().consumeContent();
						httpPost.removeHeaders( "Range" );
						httpResponse = httpClient.execute(httpPost);
						tmpAppend = false;
						OffsetFileSize = 0;
					}
					
					rtnCode = httpResponse.getStatusLine().getStatusCode();
					if( rtnCode == HttpStatus.SC_OK ||
						rtnCode == HttpStatus.SC_PARTIAL_CONTENT)
					{
						if( rtnCode == HttpStatus.SC_OK )
						{
							tmpAppend = false;
							OffsetFileSize = 0;
						}
						HttpEntity httpEntity = httpResponse.getEntity();
						//获取文件大小的方式1：
						fileSize = (int)(httpEntity.getContentLength()) + OffsetFileSize;
						//获取文件内容
						is = httpEntity.getContent();
					}
					else
					{				
						httpPost.abort();
						// Any status other than 200 or 206, after the 416 retry, ends the download
						// as a failure.
						UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID,true);
						return;
					}				
				} catch (Exception e) 
				{	
					UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID,true);
					e.printStackTrace();
					return;
				}	
				
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(tmpPath, tmpAppend );			
					int byteread = 0; // 读取的字节数   
					int bytesum = 0;
					byte[] buffer = new byte[1024 * 1024];
					while ( ( byteread = is.read(buffer) ) != -1 ) 
					{
						fos.write(buffer, 0, byteread);
						
						//操作数据
						bytesum += byteread;
						downLoadFileSize = bytesum + OffsetFileSize;
						UE3JavaApp.NativeCallback_ProcessDownLoadFile(requestID, fileSize, downLoadFileSize);	

						//判断用户终止线程
						if( IsStopThread(requestID) )
						{
							fos.flush();
							fos.close();
							is.close();
							httpPost.abort();	
							RemoveStopThread(requestID);
							UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID, true);
							return;
						}
					}
					fos.flush();
					fos.close();
					is.close();	
					RenameFile( tmpPath, path );
					// The success callback comes after the rename, so the file is already at path
					// when the caller hears of it.
					UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID, false);
					
				}
				catch( IOException e )
				{
					try { if( fos != null ) fos.close(); } catch( IOException e1 ) {}
					httpPost.abort();
					UE3JavaApp.NativeCallback_CompleteDownLoadFile(requestID, true);
					e.printStackTrace();
				}
			}
		};
        sThreadPool.execute(thread);
		
		return requestID;
	}
	
	/**
	 * @brief 
	 *  取消请求
	 * @param [IN] (int)requestID
	 *        取消目标的请求ID值
	 * @retval
	 *         void
	 */
	public synchronized static void CancelRequest( int requestID )
	{
		// A repeated cancel adds no duplicate, so a single RemoveStopThread clears it; only the
		// download loops read this list.
		if( !svStopThreads.contains(requestID) )
		{
			svStopThreads.add(requestID);
		}
	}
	
	//获取文件大小
    protected static int GetFileSize( String FileName )	
    {
    	// A missing file counts as size 0, which means "start from the beginning" to the download
    	// callers; the long length is cast to int, so sizes above Integer.MAX_VALUE do not fit.
    	int result = 0;
		File tmpFile = new File( FileName );
		if( tmpFile.exists() )
			result = (int)tmpFile.length();
		return result;
    }
    
    protected static void RenameFile( String OldPath, String NewPath )	
    {
    	
    	try{
    		File NewFile = new File( NewPath );
    		// The existing target is deleted first so that the rename replaces it.
    		if( NewFile.exists() )
    			NewFile.delete();
    		File OldFile = new File( OldPath );
    		// renameTo reports failure through its return value rather than an exception, so the
    		// catch only covers exceptions thrown by these File calls.
    		OldFile.renameTo( new File( NewPath ) );
    	}catch( Exception e ){
    		e.printStackTrace();
    		return;
    	}
    }	
    
    protected synchronized static Boolean IsStopThread( int requestID )
    {
    	// contains autoboxes the int and compares by equals, so any Integer with the same value
    	// matches.
    	if( svStopThreads.contains(requestID) )
    		return true;
    	return false;
    }
    
    protected synchronized static void RemoveStopThread( int requestID )
    {
    	if( svStopThreads.contains(requestID) )
    		svStopThreads.remove(Integer.valueOf(requestID));
    }
}
