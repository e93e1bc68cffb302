package common.logic.external.io.result;

/**
 * 应用安装包下载（DownloadApkAction）
 */
public class HttpAppApkDownloadResult extends HttpAppDownloadResult {
	public static final int SerialNum = -12264;

	public HttpAppApkDownloadResult(String url) {
		super(url);
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
}
