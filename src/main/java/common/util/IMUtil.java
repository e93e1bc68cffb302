/*
 * Static helpers for instant-message handling: message-type checks on Msg_type_enum values, key
 * comparison, parsing of music attachment descriptions into a fixed six-slot array, finding an
 * attachment's local file, and shrinking images in place. Both scaleImage methods share one temp
 * file under the write directory. Each writes the scaled copy there, deletes the original, then
 * renames the temp file over it. The listener interfaces and holder classes are declared here for
 * callers elsewhere.
 */
package common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import common.bean.AttachmentStore;
import common.bean.MsgAttachment;
import common.bean.ScreenUtil;
import common.bean.enums.Msg_type_enum;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

public class IMUtil {
	/**
	 * There is one static instance of each, so every reader and writer in the package works on the
	 * same object. Its fields are package-private.
	 */
	public static NotificationInfo sRecvMsgNotification = new NotificationInfo();
	public static NotificationInfo sSendFailNotification = new NotificationInfo();
	public final static int NOTIFICATION_RECVIM_ID = 324328;
	public final static int NOTIFICATION_SENDIM_FAIL_ID = 4132887;

	private static final String sImageKey = "<来自翼聊图片分享>";
	private static final String sAudioKey = "<来自翼聊语音分享>";
	private static final String sImageKey2 = "<来自协同通信图片分享>";
	private static final String sAudioKey2 = "<来自协同通信语音分享>";
	/**
	 * The format puts the key, a space and the argument. The templates below accept that output
	 * with or without a trailing bracketed part.
	 */
	private static final String sImageSmsFormat = sImageKey + " %s";
	private static final String sAudioSmsFormat = sAudioKey + " %s";
	/**
	 * The pattern matches the key, one space, and a run of non-space characters captured as group
	 * 1. It then optionally matches a space and a bracketed suffix as group 2. The other templates
	 * share this shape, and sSmsEndTemplate holds that tail alone.
	 */
	private static final String sImageSmsTemplate = sImageKey + " ([^ ]+)( \\[.+\\]){0,1}";
	private static final String sAudioSmsTemplate = sAudioKey + " ([^ ]+)( \\[.+\\]){0,1}";
	private static final String sImageSmsTemplate2 = sImageKey2 + " ([^ ]+)( \\[.+\\]){0,1}";
	private static final String sAudioSmsTemplate2 = sAudioKey2 + " ([^ ]+)( \\[.+\\]){0,1}";

	private static final String sSmsEndTemplate = " ([^ ]+)( \\[.+\\]){0,1}";

	public interface OnUploadRefreshListener {
		/**
		 * 需要刷新
		 */
		void onRefresh();

		/**
		 * 上传成功
		 */
		void onUploadOk();

		/**
		 * 上传失败
		 */
		void onUploadFail();
	}

	public interface OnDownloadRefreshListener {
		/**
		 * 需要刷新
		 */
		void onRefresh();

		/**
		 * 下载成功
		 */
		void onDownloadOk();

		/**
		 * 下载失败
		 */
		void onDownloadFail();

		/**
		 * 下载的资源失效了
		 */
		void onDownloadInvaild();
	}


	public static class NotificationInfo {
		String oppositeId;
		String msgType;
	}

	/**
	 * 消息类型为im或notecpuserim时返回true
	 *
	 * @param msgType
	 * @return
	 */
	public static boolean isNeedShowVPNPhone(String msgType) {
		return Msg_type_enum.im.getValue().equals(msgType) || Msg_type_enum.notecpuserim.getValue().equals(msgType);
	}

	public static String getSimpleKey(String wholeKey) {
		// Returns the same reference it was given, unchanged.
		String simpleKey = wholeKey;
		return simpleKey;
	}

	public static boolean isSameWholeId(String srcWholeKey, String destWholeKey) {

		// Null or empty on either side gives false, so two empty keys never count as the same id.
		// Otherwise this is plain case-sensitive equality.
		return !TextUtils.isEmpty(srcWholeKey) && !TextUtils.isEmpty(destWholeKey) && srcWholeKey.equals(destWholeKey);

	}

	/**
	 * 判断消息是否是读取状态的，如IM状态的
	 *
	 * @param msgType
	 * @return
	 */
	public static boolean hasReadStatusMsg(String msgType) {
		// Only im counts here, and notecpuserim gives false, unlike in isNeedShowVPNPhone.
		return msgType != null && msgType.equals(Msg_type_enum.im.getValue());
	}

	/**
	 * Shrinks imageFile in place when CommonUtil reports it needs scaling; otherwise the file is
	 * left untouched.
	 */
	public static void scaleImage(Context context, File imageFile) {
		if (CommonUtil.isNeedScaleImage(imageFile.getPath())) {

			// This fixed temp name is also used by the Uri overload. Deleting any existing copy
			// first means scaling starts with no file at that path.
			final String tempPath = CommonUtil.getWritePathIgnoreError("O_temp.jpg");
			File fileTemp = new File(tempPath);
			if (fileTemp.exists()) {
				fileTemp.delete();
			}
			// screenMin is the target size passed to the scaler, so it is filled from the context
			// on first use while still zero.
			if (ScreenUtil.screenMin == 0)
				ScreenUtil.GetInfo(context);

			CommonUtil.scaleImageWithFilter(imageFile, fileTemp, ScreenUtil.screenMin, true, true, true);
			// The original is removed before the rename so the temp file can take over its name.
			imageFile.delete();
			fileTemp.renameTo(imageFile);
		}
	}

	/**
	 * 解析以&分隔的 key=value 串
	 *
	 * @param imusicAttachmentFileDesc 需要解析的字符串
	 * @return 依次为cid、music、singer、size、imageUrl、playUrl的数组
	 */
	public static String[] splitContent(String imusicAttachmentFileDesc){
		// Null or empty input gives null, not an empty array.
		if(TextUtils.isEmpty(imusicAttachmentFileDesc))
			return null;
		// Slots are fixed by key, not by input order. Keys never seen stay null, and unknown keys
		// are skipped.
		final String[] returnValue = new String[6];
		final String arr[] = imusicAttachmentFileDesc.split("&");
		for (String string : arr) {
			// The split has no limit, so a value containing = is cut at it: "playUrl=a?x=1" stores
			// "a". "cid=" yields one part and is ignored. A repeated key keeps its last value.
			String data[] = string.split("=");
			if (data.length > 1 && "cid".equals(data[0])) {
				String songId = data[1];
				returnValue[0] = songId;
			} else if (data.length > 1 && "music".equals(data[0])) {
				String songName = data[1];
				returnValue[1] = songName;
			} else if (data.length > 1 && "singer".equals(data[0])) {
				String actorName = data[1];
				returnValue[2] = actorName;
			} else if (data.length > 1 && "size".equals(data[0])) {
				String songSize = data[1];
				returnValue[3] = songSize;
			} else if (data.length > 1 && "imageUrl".equals(data[0])) {
				String musicImageUrl = data[1];
				returnValue[4] = musicImageUrl;
			} else if (data.length > 1 && "playUrl".equals(data[0])) {
				String playUrl = data[1];
				returnValue[5] = playUrl;
			}
		}
		return returnValue;
	}

	/**
	 * 用于解析 cid=9911781;music=你好;singer=久石;imageUrl=a/b/c;likeCount=1331;cpCode=0100CAM;size=1024;playUrl=a/b/c
	 *
	 * @param parseString 需要解析的字符串
	 * @return 依次为cid、music、singer、size、imageUrl、playUrl的数组
	 */
	public static String[] parseImusicAttachmentFileDesc(String parseString) {
		// Null or empty input gives null.
		if(TextUtils.isEmpty(parseString))
			return null;

		String[] returnValue = new String[6];

		// Pairs are separated by ; here, unlike the & used by splitContent. With the sample above,
		// likeCount and cpCode are dropped, and size lands in slot 3 even though it appears later
		// in the string.
		String[] string = parseString.split(";");

		if (string == null || string.length <= 0)
			return returnValue;

		for (String str : string) {
			// The limit of 2 keeps any later = inside the value, so "playUrl=a?x=1" stores
			// "a?x=1".
			String data[] = str.split("=", 2);
			if (data.length > 1 && "cid".equals(data[0])) {
				String songId = data[1];
				returnValue[0] = songId;
			} else if (data.length > 1 && "music".equals(data[0])) {
				String songName = data[1];
				returnValue[1] = songName;
			} else if (data.length > 1 && "singer".equals(data[0])) {
				String actorName = data[1];
				returnValue[2] = actorName;
			} else if (data.length > 1 && "size".equals(data[0])) {
				String songSize = data[1];
				returnValue[3] = songSize;
			} else if (data.length > 1 && "imageUrl".equals(data[0])) {
				String musicImageUrl = data[1];
				returnValue[4] = musicImageUrl;
			} else if (data.length > 1 && "playUrl".equals(data[0])) {
				String playUrl = data[1];
				returnValue[5] = playUrl;
			}
		}
		return returnValue;
	}

	/**
	 * 附件在本机的文件路径：有 filePath 用 filePath，否则为存储目录下的 fileName；都没有时返回 null
	 */
	public static String getReadPath(MsgAttachment attachment) {
		if (attachment == null)
			return null;
		// filePath wins even when fileName is also set. Neither path is checked for existence.
		if (!TextUtils.isEmpty(attachment.filePath))
			return attachment.filePath;
		if (!TextUtils.isEmpty(attachment.fileName))
			return CommonUtil.getWritePathIgnoreError(attachment.fileName);
		return null;
	}

	/**
	 * Copies the content behind uri into a new O_<timestamp>.jpg under the write directory, then
	 * shrinks it in place like the File overload and returns that file.
	 */
	public static File scaleImage(Context context, Uri uri) {
		final String fileName = "O_" + CommonUtil.imageFileSD.format(new Date()) + ".jpg";
		String origBitmapPath = CommonUtil.getWritePathIgnoreError(fileName);
		try {
			// If the uri cannot be opened, openInputStream throws FileNotFoundException and the
			// method returns null.
			AttachmentStore.save(context.getContentResolver().openInputStream(uri), origBitmapPath);

			if (CommonUtil.isNeedScaleImage(origBitmapPath)) {
				File mImageFile = new File(origBitmapPath);

				final String tempPath = CommonUtil.getWritePathIgnoreError("O_temp.jpg");
				File fileTemp = new File(tempPath);
				if (fileTemp.exists()) {
					fileTemp.delete();
				}

				// Unlike the File overload, this does not fill screenMin, so it relies on
				// ScreenUtil having been set up earlier.
				CommonUtil.scaleImageWithFilter(mImageFile, fileTemp,
						ScreenUtil.screenMin, false, false, true);
				mImageFile.delete();
				fileTemp.renameTo(mImageFile);
				long size = mImageFile.length();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return new File(origBitmapPath);
	}

	static public class MultiMediaSms {
		public String url;
		public String mimeType;
	}
}
