/*
 * Shows a list of installable packages read from a local JSON file named by an id, and queues
 * install commands for them. parseJson fills listInfos from that file and also sets the title and
 * category. parseJson assigns a new list each time, so it has to finish before onActivityCreated
 * hands listInfos to MyAdapter. Tapping a row opens DetailApkActivity for that entry. The
 * install-all button and each row's button add command objects to MyService.task.
 */
package cn.com.cydanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.cydanix.audio.Constant;
import cn.com.cydanix.audio.ListInfo;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.zjtelecom.lenjoy.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZJFragment extends Fragment implements View.OnClickListener {
	private String id;
	public String SDCARD_PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
	private ArrayList<ListInfo> listInfos;
	private ListView listView;
	private MyAdapter myAdapter;
	private ImageView left_ibt;
	private ImageView right_ibt;
	private TextView title;
	private String titleStr;
	private String category;
	private ImageView install_all;
	private Context context;
	
	public ZJFragment(){}
	
	/**
	 * id is not yet set when this constructor runs; onCreate parses again once the arguments
	 * supply it.
	 */
	public ZJFragment(Context context){
		this.context = context;
		parseJson();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Re-parses only when the arguments carry an id, replacing the list built by the
		// constructor.
		if (getArguments().containsKey("id")) {
			id = getArguments().getString("id");
			Log.i("vvbb", id+"vv");
			parseJson();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_popwindows, null);
		listView = (ListView) view.findViewById(R.id.zhuangji_listView);
		install_all = (ImageView) view.findViewById(R.id.install_all);
		// Clicks go to onClick, which routes install_all to InstallALL.
		install_all.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hosting activity replaces whatever context the constructor received. setTitle casts
		// it to SherlockFragmentActivity, so the fragment must be hosted by one.
		context = getActivity();
		setTitle();
		// The adapter keeps a reference to listInfos as it stands now. A later parseJson would
		// swap in a new list that the adapter never sees.
		myAdapter = new MyAdapter(context,listInfos);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listInfos directly, which matches the rows because the adapter
				// holds the same list.
				ListInfo listInfo = listInfos.get(position);
				String Id = listInfo.getId();
				Intent intent = new Intent(context, DetailApkActivity.class);
				intent.putExtra("id", Id);
				Log.i("wwwww", "cc" + Id);
				context.startActivity(intent);
			}
		});
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Installs the shared title-bar layout as the action bar's custom view, then looks up its
	 * buttons through the activity. titleStr comes from the last parseJson, so it is unset if the
	 * JSON could not be read.
	 */
	public void setTitle(){
		ActionBar actionBar = ((SherlockFragmentActivity)context).getSupportActionBar();
		actionBar.setCustomView(R.layout.common_net_progress_layout);
		actionBar.setDisplayShowCustomEnabled(true);
		
		left_ibt = (ImageView) ((SherlockFragmentActivity)context).findViewById(R.id.includ_left_ibt);
		title = (TextView) ((SherlockFragmentActivity)context).findViewById(R.id.includ_title);
		right_ibt = (ImageView) ((SherlockFragmentActivity)context).findViewById(R.id.includ_right_ibt);
		left_ibt.setImageResource(R.drawable.common_more2);
		title.setText(titleStr);
		left_ibt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The left button closes the host activity; both install ids queue every entry.
		switch (v.getId()) {
		case R.id.includ_left_ibt:
			((Activity)context).finish();
			break;
		case R.id.install_all:
			InstallALL();
			break;
		case R.id.includ_right_ibt:
			InstallALL();
			break;
 		default:
			break;
		}
	}
	
	/**
	 * For each entry, builds {"cmd_type":"1","cmd_args":{"id","path","name"}}, with path taken
	 * from apkUrl, and appends it to MyService.task. An exception ends the loop silently, leaving
	 * the commands already added in the queue. An empty list queues nothing and starts no toast
	 * thread.
	 */
	public void InstallALL() {
		try {
			int size = listInfos.size();
			for (int i = 0; i < size; i++) {
				ListInfo listInfo = listInfos.get(i);
				JSONObject obj = new JSONObject();
				obj.put("cmd_type", "1");
				JSONObject obj_args = new JSONObject();
				obj_args.put("id", listInfo.getId());
				obj_args.put("path", listInfo.getApkUrl());
				obj_args.put("name", listInfo.getName());
				obj.put("cmd_args", obj_args);
				MyService.task.add(obj);
				// A separate thread calling _toast is started for every entry, so three entries
				// start three threads.
				new Thread() {

					public void run() {
						MyService._toast(context, "正在安装应用，请稍候...");
					};
				}.start();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds a fresh listInfos from <embed>/json/<id>.json. If the path escapes the json folder,
	 * or the file cannot be read, json is empty; the JSONObject constructor then throws and the
	 * list stays empty, with title and category unchanged. A missing key in one cont entry also
	 * throws, keeping only the entries parsed before it.
	 */
	public void parseJson() {
		listInfos = new ArrayList<ListInfo>();
		String path = Constant.SDCARD_PATH + "/json/" + id + ".json";
		String json = null;
		SlideActivity.from=0;
		// Creates the embed directory when absent; the json file itself must already exist inside
		// it.
		File parent = new File(Constant.SDCARD_PATH);
		if (!parent.exists() || parent.isFile()) {
			parent.mkdir();
		} 
			if (SlideActivity.from != 1) {
				// Guards against ids containing "..". For id "../x" the path canonicalises to
				// <embed>/x.json, which lies outside <embed>/json, so nothing is read.
				if (isInsideFolder(new File(Constant.SDCARD_PATH, "json"), new File(path))) {
					json = Constant.getJson(path);
				} else {
					json = "";
				}
			} 
		Log.i("json", "json:" + json);
		try {
			JSONObject object = new JSONObject(json);
			category = object.getString("category");
			titleStr = object.getString("title");
			Log.i("json", "titleStr:" + titleStr);
			JSONArray arrays = object.getJSONArray("cont");
			for (int i = 0; i < arrays.length(); i++) {
				JSONObject cont = arrays.getJSONObject(i);
				ListInfo listInfo = new ListInfo();
				listInfo.setId(cont.getString("id"));
				listInfo.setName(cont.getString("name"));
				listInfo.setType(cont.getString("type"));
				listInfo.setSize(cont.getString("size"));
				listInfo.setApkUrl(cont.getString("apkUrl"));
				listInfo.setIcon(cont.getString("icon"));
				listInfo.setMd5(cont.getString("md5"));
				listInfos.add(listInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
	 * stops a sibling such as "json2" from matching and excludes base itself. Any IOException
	 * counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Row adapter over the list it is given; item ids are simply positions.
	 */
	public class MyAdapter extends BaseAdapter{
		
		private ArrayList<ListInfo> listInfos;
		private Context context;
		
		public MyAdapter(Context context,ArrayList<ListInfo> listInfos){
			this.listInfos = listInfos;
			this.context = context;
		}

		@Override
		public int getCount() {
			return listInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return listInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater from = LayoutInflater.from(context);
			Holder holder = null;
			// Holder pattern: child views are looked up once per inflated row and reused through
			// the tag when the row is recycled.
			if (convertView == null) {
				holder = new Holder();
				convertView = from.inflate(R.layout.calllog_option_dialog, null);
				holder.cover_im = (ImageView) convertView.findViewById(R.id.zhuangji_im);
				holder.apkName = (TextView) convertView.findViewById(R.id.zhuangji_name);
				holder.apkSize =(TextView) convertView.findViewById(R.id.zhuangji_size);
				holder.apkType =(TextView) convertView.findViewById(R.id.zhuangji_type);
				holder.down =(ImageView) convertView.findViewById(R.id.zhuangji_add);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// category is the same for every row, so a recycled row never needs its button image
			// set back.
			if (!category.equals("online")) {
				holder.down.setImageResource(R.drawable.common_edit_photo_select_cancel);
			}
			ListInfo listInfo = listInfos.get(position);
			final String id = listInfo.getId();
			final String name = listInfo.getName();
			final String url = listInfo.getApkUrl();
			// icon is appended to the embed path as is, so it must start with a separator. For
			// example, "/icons/a.png" gives <embed>/icons/a.png.
			String path = Constant.SDCARD_PATH + listInfo.getIcon();
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			holder.cover_im.setImageBitmap(bitmap);
			holder.apkName.setText(name);
			holder.apkSize.setText(listInfo.getSize());
			holder.apkType.setText(listInfo.getType());
			
			// id, name and url are final copies for this position, so a recycled row's new
			// listener uses the new entry. When category is not "online", a tap queues the same
			// command InstallALL builds for one entry; otherwise the tap does nothing.
			holder.down.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!category.equals("online")) {
						Log.i("down", "cc");
						try {
							JSONObject obj = new JSONObject();
							obj.put("cmd_type", "1");
							JSONObject obj_args = new JSONObject();
							obj_args.put("id", id);
							obj_args.put("path", url);
							obj_args.put("name", name);
							obj.put("cmd_args", obj_args);
							MyService.task.add(obj);
							new Thread() {

								public void run() {
									MyService._toast(context, "正在安装，请稍候...");
								};
							}.start();
						} catch (Exception e) {
						}
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class Holder{
		ImageView cover_im;
		TextView apkName;
		TextView apkSize;
		TextView apkType;
		ImageView down;
	}

}
