/*
 * Streams a ranking-list download into `file` chunk by chunk. The stream opens lazily on the first
 * chunk, the third argument is kept as `progress`, and the value 100 flushes and closes the
 * stream. Unlike an ungated open, nothing, not even an empty file, is created while writing is
 * disabled. `cancelData` closes the stream and deletes the partial file.
 */
package common.logic.external.io.result;

import common.bean.AppDownloadInfo;
import common.logic.external.http.HttpPlugin;
import common.util.CommonUtil;
import common.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 榜单下载用
 */
public class HttpDownloadListDownloadResult extends HttpPlugin{
	public static final int SerialNum = -12241;
	private boolean isEnabled = Util.isNotEmpty(CommonUtil.getWritePath("TEST.png"));
	public File file;
	private FileOutputStream fileOutStream;
	public int progress;
	
	public AppDownloadInfo info;
	public String memitype;

	public HttpDownloadListDownloadResult(String url) {
		super(url);
	}
	
	@Override
	public void cancelData() throws IOException {
		// `file` must be non-null here, since its existence is checked after the stream is closed.
		if(fileOutStream!=null){
			fileOutStream.close();
			this.fileOutStream = null;
		}
		if(this.file.exists()){
			this.file.delete();
		}
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}

	@Override
	public boolean parseData(byte[] data) throws Exception {
		return false;
	}

	@Override
	public boolean parseData(byte[] data, int len, int offset) throws Exception {
		// Opening is gated by `isEnabled`. The first chunk creates the parent directories and
		// replaces any existing file.
		if(isEnabled && this.fileOutStream==null){
			File fp = new File(this.file.getParent());
			if(!fp.exists()){
				fp.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			this.fileOutStream = new FileOutputStream(file);
		}
		if (isEnabled) { // 文件写入
			if(data!=null){
				if(this.fileOutStream!=null){
					this.progress = offset;
					if(len>0){
						this.fileOutStream.write(data, 0, len);
					}
					// The value 100 marks the final chunk. Flushing before closing ensures every
					// buffered byte reaches the file.
					if(offset==100){
						this.fileOutStream.flush();
						this.fileOutStream.close();
						this.fileOutStream = null;
					}
				}
			}
		}
		return true;
	}
	@Override
	protected void finalize() throws Throwable {
		// Releases a stream left open when no chunk reported 100.
		if(fileOutStream!=null){
			fileOutStream.close();
			this.fileOutStream = null;
		}
		super.finalize();
	}
	
}
