/*
 * Extends the file download record with a BaseVersion string, empty by default.
 */
package com.welneto.SanGuoGame;

class ApkDownloadContent extends FileUpdateDownloadContent 
{
	public String 		BaseVersion = "";
}
