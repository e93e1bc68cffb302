/*
 * File name, length, status, File, path and URL fields shared by messages that carry a file.
 */
package com.android.zjtelecom.lenjoy.ui.list;

import java.io.File;

/**
 * 带文件传输信息的消息
 */
public abstract class MultipartMessageHistory extends MessageHistory {
    public String fileName;
    public long fileLength;
    public int fileStatus;
    public File file;
    public String filePath;
    public String fileUrl;
}
