/*
 * Holds one file download's source URL, local path, expected MD5 and progress fields, and checks
 * the file at LocalPath against that MD5.
 */
package com.welneto.SanGuoGame;

import java.io.File;

class FileUpdateDownloadContent 
{
	public FileUpdateDownloadContent()
	{}
	public boolean CheckMd5()
	{
		Logger.LogOut("CheckMd5");
		// A null or empty expected MD5 counts as verified, while a missing or unreadable local
		// file fails.
		if( Md5 != null && Md5.length() != 0 )
		{
			File file		= new File(LocalPath);
			if( file.exists() && file.canRead() )
			{
				String LocalMd5 = UE3JavaApp.getMd5ByFile(file);
				Logger.LogOut("MD5(" + LocalPath + "):" + LocalMd5);
				Logger.LogOut("ServerMD5:" + Md5);
				
				// The comparison ignores case, so hashes that differ only in letter case still
				// match.
				if( LocalMd5.compareToIgnoreCase(Md5) != 0 )
				{
					Logger.LogOut(LocalPath + " Md5 mismatch" );
				}
				else
				{
					Logger.LogOut(LocalPath + " Md5 match" );
					return true;
				}
			}
			else
			{
				Logger.LogOut(LocalPath + " no file" );
			}
		}
		else
		{
			Logger.LogOut("No Md5 return true" );
			return true;
		}
		
		return false;
	}
	public String FileUrl		= "";
	public String LocalPath		= "";
	public String Md5			= "";
	public int DownloadHandle	= 0;
	public int RetryCount		= 0;
	public float Percent		= 0.0f;
};
