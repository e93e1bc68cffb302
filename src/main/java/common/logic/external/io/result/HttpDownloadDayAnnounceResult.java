package common.logic.external.io.result;

/**
 * 每日公告中的应用下载（HttpDownloadDayAnnounceAction）
 */
public class HttpDownloadDayAnnounceResult extends HttpAppDownloadResult {
	public static final int SerialNum = -12241;

	public HttpDownloadDayAnnounceResult(String url) {
		super(url);
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
}
