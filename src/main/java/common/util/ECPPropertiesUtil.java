package common.util;

import android.content.Context;

import java.util.Properties;

public class ECPPropertiesUtil {
	public static final String KEY_CHANNELTYPE = "channelType";
	public static Properties loadChannelTypeProperties(Context context){
		return loadPropertiesByRawFile(context, "ecp");
	}
	public static Properties loadPropertiesByRawFile(Context context, String rawFileName){
        Properties properties = new Properties();
        try {
        	int rsId = context.getResources().getIdentifier(rawFileName,"raw", context.getPackageName());
        	properties.load(context.getResources().openRawResource(rsId));            
        } catch (Exception e) {
        	
        }
        return properties;
	}
}
