package common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.Settings;
import android.widget.Toast;

import common.bean.MsgAttachment;

/**
 * 公共工具：提示、存储路径、日期、图片缩放
 */
public class CommonUtil {

	/** 拍照/选图保存时的文件名时间格式 */
	public static final SimpleDateFormat imageFileSD = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	/** 超过这个边长(像素)的图片发送前需要缩小 */
	private static final int MAX_IMAGE_SIDE = 1024;

	/** 两次点击的最小间隔(毫秒) */
	private static final long DOUBLE_CLICK_TIME = 800;
	private static long lastClickTime;

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/** 应用存储目录下文件的路径；存储空间已满时返回 null */
	public static String getWritePath(String fileName) {
		try {
			return MultiCard.getInstance().getWritePath(fileName).getFilePath();
		} catch (LimitSpaceUnwriteException e) {
			LenjoyLog.e("back", e.getMessage());
			return null;
		}
	}

	/** 同 getWritePath，但不理会存储空间的限制 */
	public static String getWritePathIgnoreError(String fileName) {
		return MultiCard.getInstance().getPath(fileName);
	}

	/** 录音文件所在目录(以分隔符结尾) */
	public static String getAudioPath(Context context) {
		File dir = new File(MultiCard.getInstance().getPath("audio"));
		if (!dir.exists())
			dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	/** 当天日期 yyyy-MM-dd，可按字符串比较先后 */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 把服务器的发布时间(yyyy-MM-dd HH:mm:ss)显示为 yyyy-MM-dd；解析不了的原样返回 */
	public static String convertDate(String date) {
		if (Util.isEmpty(date))
			return "";
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			return new SimpleDateFormat("yyyy-MM-dd").format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/** 按中国标准时间(GMT+8)解析服务器时间 */
	public static Date getCST(String time, DateFormat df) throws ParseException {
		DateFormat format = (DateFormat) df.clone();
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return format.parse(time);
	}

	/** 是否是连续的快速点击 */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		long interval = now - lastClickTime;
		lastClickTime = now;
		return interval >= 0 && interval < DOUBLE_CLICK_TIME;
	}

	/** 附件是否是多媒体(图片、语音、音乐、视频) */
	public static boolean isMultiMedia(MsgAttachment attachment) {
		if (attachment == null || attachment.mimeType == null)
			return false;
		String mime = attachment.mimeType;
		return mime.startsWith("image/") || mime.startsWith("audio/") || mime.startsWith("video/")
				|| mime.startsWith("music/");
	}

	/** 去掉号码中的空格、横线和国家码 */
	public static String filterTelNum(String phone) {
		if (phone == null)
			return null;
		String num = phone.replaceAll("[\\s\\-()]", "");
		if (num.startsWith("+86"))
			num = num.substring(3);
		else if (num.startsWith("0086"))
			num = num.substring(4);
		return num;
	}

	/** 音乐附件的描述，IMUtil.splitContent 按同样的键拆开 */
	public static String assembleFileDesc(String cid, String music, String singer, String size, String imageUrl) {
		return "cid=" + cid + "&music=" + music + "&singer=" + singer + "&size=" + size + "&imageUrl=" + imageUrl;
	}

	private static final Pattern PC_IMAGE = Pattern.compile("\\{ecp/image_([^}]*)\\}");

	/**
	 * 拆开 PC 端发来的图文长消息：文字段成为 text/plain 附件(内容在 fileDesc)，
	 * 每个 {ecp/image_名字} 成为一个图片附件。拆出至少一张图片才返回 true。
	 */
	public static boolean parsePcLongIM(String content, List<MsgAttachment> contentList, String id) {
		if (content == null || contentList == null)
			return false;
		Matcher m = PC_IMAGE.matcher(content);
		int last = 0;
		boolean hasImage = false;
		while (m.find()) {
			addText(content.substring(last, m.start()), contentList, id);
			MsgAttachment image = new MsgAttachment();
			image.msg_recv_id = id;
			image.mimeType = "image/jpeg";
			image.fileName = m.group(1);
			contentList.add(image);
			hasImage = true;
			last = m.end();
		}
		addText(content.substring(last), contentList, id);
		return hasImage;
	}

	private static void addText(String text, List<MsgAttachment> contentList, String id) {
		if (text.length() == 0)
			return;
		MsgAttachment att = new MsgAttachment();
		att.msg_recv_id = id;
		att.mimeType = "text/plain";
		att.fileDesc = text;
		contentList.add(att);
	}

	/** 检测录音的格式和编码器(在子线程里运行 CommonUtilClosure) */
	public static void updateAudioFormatAndEncoder(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new CommonUtilClosure(context).run();
				} catch (Throwable e) {
					LenjoyLog.e("back", "updateAudioFormatAndEncoder: " + e);
				}
			}
		}, "AudioProbe").start();
	}

	/** 打开无线网络设置 */
	public static void startWirelessSettingsActivity(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/** 图片边长超过限制时需要缩小 */
	public static boolean isNeedScaleImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return Math.max(opts.outWidth, opts.outHeight) > MAX_IMAGE_SIDE;
	}

	/** 按长边不超过 maxSide 读入图片 */
	public static Bitmap scaleImageByPath(String path, int maxSide) {
		if (path == null)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (maxSide > 0 && side / (sample * 2) >= maxSide)
			sample *= 2;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 把 src 缩到短边不超过 minSide 后写到 dst(JPEG)。
	 *
	 * @param filter 缩放时是否平滑
	 * @param rotate 是否按照片的 EXIF 方向转正
	 * @param compress 是否降低 JPEG 质量(否则以 100 写)
	 */
	public static void scaleImageWithFilter(File src, File dst, int minSide, boolean filter, boolean rotate,
			boolean compress) {
		Bitmap bm = BitmapFactory.decodeFile(src.getPath());
		if (bm == null)
			return;
		Matrix matrix = new Matrix();
		int shortSide = Math.min(bm.getWidth(), bm.getHeight());
		if (minSide > 0 && shortSide > minSide) {
			float scale = (float) minSide / shortSide;
			matrix.postScale(scale, scale);
		}
		if (rotate) {
			int degree = readDegree(src.getPath());
			if (degree != 0)
				matrix.postRotate(degree);
		}
		Bitmap out = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, filter);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dst);
			out.compress(Bitmap.CompressFormat.JPEG, compress ? 80 : 100, fos);
		} catch (IOException e) {
			LenjoyLog.e("back", e.getMessage(), e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static int readDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
