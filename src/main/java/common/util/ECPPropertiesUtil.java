/*
 * Loads a raw resource by name into a Properties object; loadChannelTypeProperties reads the one
 * named ecp.
 */
package common.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ECPPropertiesUtil {
	public static final String KEY_CHANNELTYPE = "channelType";
	public static Properties loadChannelTypeProperties(Context context){
		return loadPropertiesByRawFile(context, "ecp");
	}
	public static Properties loadPropertiesByRawFile(Context context, String rawFileName){
        Properties properties = new Properties();
        InputStream in = null;
        try {
        	// An unknown name gives id 0, openRawResource then throws, and the empty Properties is
        	// returned; any failure is swallowed, so callers never get null, only whatever was
        	// loaded.
        	int rsId = context.getResources().getIdentifier(rawFileName,"raw", context.getPackageName());
        	in = context.getResources().openRawResource(rsId);
        	properties.load(in);
        } catch (Exception e) {
        	
        } finally {
        	if (in != null) {
        		try {
        			in.close();
        		} catch (Exception e) {
        		}
        	}
        }
        return properties;
	}
}
