/*
 * Saves a ranking-list icon in one piece through `Util.getByteForFile`, replacing `file` with the
 * returned value. Nothing is written when the write path is empty or the data is null. The index,
 * type and name fields are only carried on the result for its handler and are not read here.
 */
package common.logic.external.io.result;

import common.logic.external.http.HttpPlugin;
import common.util.CommonUtil;
import common.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * 排行榜图标
 */
public class HttpDownloadListIconResult extends HttpPlugin {
	public static final int SerialNum = -12259;
	private boolean isEnabled = Util.isNotEmpty(CommonUtil.getWritePath("TEST.png"));
	public File file;
	public int type;
	public int message_id;
	public int fatherIndex;
	public int childIndex;
	public String imageView;
	public String iconname;
	
	public HttpDownloadListIconResult(String url) {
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
		if (isEnabled) { // 文件写入
			if(data!=null){
				this.file = Util.getByteForFile(file, data);
			}
		}
		return true;
	}

	@Override
	public boolean parseData(byte[] data, int len, int offset) throws Exception {
		return false;
	}

}
