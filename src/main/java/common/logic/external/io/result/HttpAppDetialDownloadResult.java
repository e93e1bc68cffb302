package common.logic.external.io.result;

/**
 * 应用详情页的应用下载（DownloadAppDetialAction）
 */
public class HttpAppDetialDownloadResult extends HttpAppDownloadResult {
	public static final int SerialNum = -12265;

	public HttpAppDetialDownloadResult(String url) {
		super(url);
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
}
