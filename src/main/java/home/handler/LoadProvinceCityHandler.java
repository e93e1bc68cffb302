/*
 * Loads the bundled asset province_city.js, concatenates its lines, and has Gson parse them into a
 * list of Province objects that completes the event's future. It is a local handler, so there is
 * no encode or decode step, and onException and onDispose are empty.
 */
package home.handler;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;
import com.android.agnetty.future.local.LocalHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import home.model.Province;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class LoadProvinceCityHandler extends LocalHandler {

	/**
	 * Kept so that onHandle can reach getAssets().
	 */
	private Context context;

	public LoadProvinceCityHandler(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onDispose() {
	}

	@Override
	public void onException(ExceptionEvent evt) {
	}

	@Override
	public void onHandle(MessageEvent event) throws Exception {
		InputStream is = null;
		InputStreamReader input = null;
		BufferedReader buffreader = null;
		StringBuffer jsonString = new StringBuffer();
		try {
			is = context.getAssets().open("province_city.js");
			input = new InputStreamReader(is);
			buffreader = new BufferedReader(input);

			String line = "";
			// Line breaks are discarded by readLine, so the asset text arrives as one unbroken
			// string.
			while ((line = buffreader.readLine()) != null) {
				jsonString.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The BufferedReader close cascades to the underlying stream; the else branch
				// covers a failure before the reader existed.
				if (buffreader != null) {
					buffreader.close();
				} else if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A read failure above still leads here with partial text, and a Gson exception is only
		// printed, leaving commitComplete uncalled.
		try {
			Gson gs = new Gson();
			Type type = new TypeToken<List<Province>>() {
			}.getType();
			List<Province> province = gs.fromJson(jsonString.toString(), type);
			event.getFuture().commitComplete(province);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
