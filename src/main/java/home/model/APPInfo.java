/*
 * Holds one app's listing and download state; onReset sets status 1 and progress 0, Fail sets
 * status -2, and Cancel and OK both set status and progress to -1.
 */
package home.model;

import android.graphics.Bitmap;

import java.io.File;
import java.lang.ref.SoftReference;

public class APPInfo {
	public int id;
	public String appName;
	public String icoPath;
	public String appDetail;
	public String AppDownurl;
	public String appID;
	public String type;
	public String appSize;
	
	public File  icoFile;
	public SoftReference<Bitmap> bt;
	public int progress;
	public int status = -1;
	
	public void onReset()
	{
		status = 1 ;
		progress =0; 
	}
	
	public void Fail()
	{
		status = -2;
	}
	
	public void Cancel()
	{
		status = -1;
		progress =-1;
	}
	
	public void OK()
	{
		status = -1;
		progress =-1;
	}
	
	public void progress(int value)
	{
		progress = value ;
	}
}
