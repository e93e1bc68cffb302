/*
 * Fetches the daily announcement from the interface server. On Retcode 100, `parseData` stores
 * `Lastdate` as the template version in `LenjoyOnline` and builds `message` from `Body.CONTENT`
 * through `MessageType.IN_DAY_ANNOUNCE.loadByJSON`. Within this class, `parseData` sets only
 * `retcode` and `message`; the other public fields keep their initial values here.
 */
package common.logic.external.io.result;

import com.android.zjtelecom.lenjoy.ui.list.MessageHistory;
import com.android.zjtelecom.lenjoy.ui.list.MessageType;

import common.data.preference.LenjoyOnline;
import common.logic.external.http.HttpPlugin;
import common.system.LenjoyService;
import common.util.LenjoyLog;

import java.io.IOException;

import org.json.JSONObject;

public class HttpDayAnnounceResult extends HttpPlugin {

	public static final int SerialNum = -12246;
	public int retcode = -1;
	public MessageHistory message;
	public String type;
	public String CONTENT;
	public String IMGSRC;
	public String TITLE;
	public String INTRO; 
	public String APPNAME; 
	public String APPICO;
	public String APPDOWNURL; 
	public String APPID ="-1"; 
	public int APPSTAR;
	public long APPSIZE;
	public String PUBDATE;
	public String OTT = "";
	public LenjoyService bService;
	
	/**
	 * The service must be non-null, since parsing passes it to both `LenjoyOnline` and
	 * `loadByJSON`.
	 */
	public HttpDayAnnounceResult(LenjoyService bService) {
		super("http://interface-server.example/lenjoy/index.php/interface/index");
		this.bService = bService;
	}
	@Override
	public void cancelData() throws IOException {
		
	}
	
	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	public boolean parseData(byte[] data) throws Exception {
		// Null or empty data leaves `retcode` at -1 and `message` null, but the method still
		// returns true.
		if (data != null && data.length>0) {
			String body = new String(data, "UTF-8");
			LenjoyLog.i("back","=====================DailyChoiceResult response:"+body);
			JSONObject object = new JSONObject(body);
			this.retcode = object.getInt("Retcode");
			
			
			if(this.retcode == 100){//100是成功
				LenjoyOnline online = LenjoyOnline.getInstance(this.bService);
				// The version is saved before descending into `Body`, so it is recorded even if a
				// later lookup throws.
				online.setTempletVersion(object.getString("Lastdate"));
				object = object.getJSONObject("Body");
				object = object.getJSONObject("CONTENT");
				message = MessageType.IN_DAY_ANNOUNCE.loadByJSON(bService, object);
			}
		}
		return true;
	}

	@Override
	public boolean parseData(byte[] data, int len, int offset)
			throws Exception {
		return false;
	}
}
