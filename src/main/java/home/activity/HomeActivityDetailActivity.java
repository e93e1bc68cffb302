/*
 * Shows the detail page for one home-screen activity item, whose data arrives as JSON text in the
 * intent extra DATA. onCreate reads the extra, binds the views, then fills them in that order,
 * because showData needs both the JSON text and the views. The title, a converted publish date,
 * the HTML body with clickable links and an image loaded from IMGSRC are shown. Any JSON error is
 * only printed, which leaves the remaining views unfilled.
 */
package home.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.ui.activity.BaseActivity;
import common.ui.view.AsyncImageView;
import common.ui.view.ImageFileCache;
import common.util.CommonUtil;
import common.util.ImageMemoryCache;
import common.util.LenjoyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityDetailActivity extends BaseActivity {

	/**
	 * Intent extra key for the JSON text; showData expects the keys TITLE, PUBDATE, CONTENT and
	 * IMGSRC.
	 */
	public static final String DATA = "data";
	public static final String MSG_ID = "msg_id";

	private AsyncImageView imgView;
	private TextView tvTitle, tvDate, tvDescript;
	private View imgRet;
	private TextView tvTitleName;

	private String data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity_detail);
		initData();
		initView();
		showData();
	}

	private void showData() {
		try {
			// getString throws JSONException when a key is missing, so the fields after the
			// missing key stay empty.
			JSONObject obj = new JSONObject(data);
			tvTitle.setText(obj.getString("TITLE"));
			tvDate.setText(CommonUtil.convertDate(obj.getString("PUBDATE")));
			tvDescript.setText(Html.fromHtml(obj.getString("CONTENT")));
			tvDescript.setMovementMethod(LinkMovementMethod.getInstance());
			// The text view is passed here only after its HTML is set and its links are made
			// clickable.
			LenjoyUtil.resetURLSpan(tvDescript, this,
					getString(R.string.home_home_item_online_title),
					SharedStatic.user.getString("account"),
					Build.MODEL);

			// optString with a default of "" means a missing IMGSRC never throws; the image view
			// then gets an empty Uri.
			String img = obj.optString("IMGSRC", "");
			imgView.setImageURI(Uri.parse(img));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		imgView = (AsyncImageView) findViewById(R.id.home_activity_detail_imgview);
		tvTitle = (TextView) findViewById(R.id.home_activity_detail_title_tv);
		tvDate = (TextView) findViewById(R.id.home_activity_detail_date_tv);
		tvDescript = (TextView) findViewById(R.id.home_activity_detail_tv);

		imgRet = findViewById(R.id.common_title_return_imgview);
		tvTitleName = (TextView) findViewById(R.id.common_title_name_tv);
		tvTitleName
				.setText(getString(R.string.home_home_item_online_title));
		// The caches are set here, before showData calls setImageURI.
		imgView.setFileCache(ImageFileCache.getInstance());
		imgView.setMemoryCache(ImageMemoryCache.getInstance());
		imgRet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		data = getIntent().getStringExtra(DATA);
	}
}
