// 替身：cn.albatross.anchovy.whale.Whale（第三方 SDK，未在 Maven Central 发布）。
// 该服务不重建：start 只记下已启动，不做任何网络或后台工作。
package cn.albatross.anchovy.whale;

import android.content.Context;
import android.util.Log;

public class Whale {

	private static boolean started;

	public static void start(Context context) {
		if (!started) {
			started = true;
			Log.d("Whale", "start (stand-in, nothing runs)");
		}
	}
}
