package common.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import common.consts.SharedStatic;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** ImageSelectDialog 的 PIC_CHOICE：从相册选的图片复制到写入目录，放进 SharedStatic.crash_image 后关闭 */
@RunWith(RobolectricTestRunner.class)
public class PicChoiceActivityTest {

	@Test
	public void albumPictureIsCopiedAndLeftForTheChat() throws Exception {
		Intent choice = new Intent("com.android.zjtelecom.lenjoy.action.PIC_CHOICE").putExtra("pic_choice", 0xFF);
		assertEquals(PicChoiceActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(choice, 0).activityInfo.name);
		Activity pic = Robolectric.buildActivity(PicChoiceActivity.class, choice).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(pic).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		File album = File.createTempFile("album", ".jpg");
		Files.write(album.toPath(), "picture".getBytes());
		shadowOf(pic).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		assertTrue(pic.isFinishing());
		assertNotEquals(album, SharedStatic.crash_image);
		assertEquals("picture", new String(Files.readAllBytes(SharedStatic.crash_image.toPath())));
	}
}
