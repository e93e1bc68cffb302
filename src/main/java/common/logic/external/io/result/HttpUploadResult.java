package common.logic.external.io.result;

import common.logic.external.http.HttpPlugin;
import common.util.LenjoyLog;

import java.io.IOException;

/**
 * Keeps an upload response body as a string decoded with the platform default charset, then logs
 * it. `result` stays null when no data arrives, and the chunked variant always returns false.
 */
public class HttpUploadResult extends HttpPlugin{
	/**
	 * Unlike the other results, this serial number is positive.
	 */
	public static final int SerialNum = 12289;
	public String mytype;
	
	public String result  = null;
	public int message_id;

	public HttpUploadResult(String url) {
		super(url);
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
		if(data!=null){
				result = new String(data);
		}
		LenjoyLog.d("dddd", "HttpUploadResult:"+result);
		return true;
	}

	@Override
	public boolean parseData(byte[] data, int len, int offset) throws Exception {
		return false;
	}

	
}
