/*
 * Shows app search results with their download state and forwards button taps to a caller-supplied
 * callback. onRefreeh swaps in the result list, and getView builds each row from an APPInfo,
 * choosing which widgets and which of the three buttons appear from the item's status. The cancel,
 * download and retry buttons share one listener that passes the tapped view to
 * CallBack.onCallBack. Each button's tag holds its row position, so the caller can tell which app
 * was tapped.
 */
package home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.util.BitmapTools;
import common.util.Util;

import home.model.APPInfo;

import java.util.ArrayList;

public class SearchAPPAdapter extends BaseAdapter 
{
	public interface CallBack
	{
		/**
		 * Receives the tapped button view; its tag holds the row position as an Integer.
		 */
		void onCallBack(View view);
	}
	
	private ArrayList<APPInfo> array;
	private Context con;
	
	private CallBack callBack;
	public SearchAPPAdapter(Context con, CallBack callBack)
	{
		this.con = con;
		this.callBack = callBack;
	}
	
	public void onRefreeh(ArrayList<APPInfo> array)
	{
		// Keeps the caller's list itself and does not notify the list, so the caller must call
		// notifyDataSetChanged after refreshing.
		this.array = array;
	}
	
	@Override
	public int getCount()
	{
		return array == null ? 0 : array.size();
	}

	@Override
	public Object getItem(int position)
	{
		return array == null ? null : array.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored: every call inflates a new row and attaches the listener again,
		// so no view state carries over between rows.
		ViewHodler hodler = new ViewHodler();
		View view = LinearLayout.inflate(con, R.layout.home_search_item, null);
		hodler.tvIco = (ImageView)view.findViewById(R.id.home_lv_item_download_app_ico);
		hodler.tvName = (TextView)view.findViewById(R.id.home_lv_item_download_app_name);
		hodler.rbStar = (RatingBar)view.findViewById(R.id.home_lv_item_download_app_recommendation);
		hodler.tvSize = (TextView)view.findViewById(R.id.home_lv_item_download_app_size);
		hodler.tvDownPro = (TextView)view.findViewById(R.id.home_tv_item_download_app_download_progress);
		hodler.barDow = (ProgressBar)view.findViewById(R.id.home_download_item_pro);
		
		hodler.layoutCancel = (LinearLayout)view.findViewById(R.id.home_lv_item_download_app_download_cancel);
		hodler.layoutDownload = (LinearLayout)view.findViewById(R.id.home_lv_item_download_app_download_download_start);
		hodler.layoutAgain = (LinearLayout)view.findViewById(R.id.home_lv_item_download_app_download_again);
		hodler.layoutDownload.setOnClickListener(onclick);
		hodler.layoutAgain.setOnClickListener(onclick);
		hodler.layoutCancel.setOnClickListener(onclick);
		hodler.layoutDownload.setTag(position);
		hodler.layoutCancel.setTag(position);
		hodler.layoutAgain.setTag(position);
		
		
		APPInfo info = array.get(position);
		hodler.tvName.setText(info.appName);
		hodler.rbStar.setRating((float)5);
		// appSize must be a decimal integer string, or Long.parseLong throws
		// NumberFormatException.
		hodler.tvSize.setText(Util.getLongMB(Long.parseLong(info.appSize)));
		if(info.icoFile != null)
		{
			Bitmap photo = BitmapTools.getBitmap(info.icoFile.getPath(), 48, 48);
			hodler.tvIco.setImageBitmap(photo);
		}
		
		// The rating is fixed at five stars and set as an indicator so the user cannot change it.
		hodler.rbStar.setIsIndicator(true);
		// status: -1 not downloaded, 1 downloading, -2 download failed
		if(info.status == -1)
		{
			// Not downloaded: size and rating show, and only the download button is offered.
			hodler.barDow.setVisibility(View.GONE);
			hodler.tvDownPro.setVisibility(View.GONE);
			hodler.tvSize.setVisibility(View.VISIBLE);
			hodler.rbStar.setVisibility(View.VISIBLE);
			
			hodler.layoutCancel.setVisibility(View.GONE);
			hodler.layoutAgain.setVisibility(View.GONE);
			hodler.layoutDownload.setVisibility(View.VISIBLE);
		}else if(info.status == 1)
		{
			// Downloading: the bar and percentage replace size and rating, only cancel is offered,
			// and progress 42 reads "42%" in orange.
			hodler.barDow.setVisibility(View.VISIBLE);
			hodler.tvDownPro.setVisibility(View.VISIBLE);
			hodler.tvSize.setVisibility(View.GONE);
			hodler.rbStar.setVisibility(View.GONE);
			
			hodler.layoutCancel.setVisibility(View.VISIBLE);
			hodler.layoutAgain.setVisibility(View.GONE);
			hodler.layoutDownload.setVisibility(View.GONE);
			
			hodler.barDow.setProgress(info.progress);
			hodler.tvDownPro.setTextColor(con.getResources().getColor(R.color.common_orange));
			hodler.tvDownPro.setText(String.valueOf(info.progress + "%"));
		}else if(info.status == -2)
		{
			// Failed: the bar keeps the last progress, the text reads "失败" in red and only retry
			// is offered; any other status leaves the layout's default visibility.
			hodler.barDow.setVisibility(View.VISIBLE);
			hodler.tvDownPro.setVisibility(View.VISIBLE);
			hodler.tvSize.setVisibility(View.GONE);
			hodler.rbStar.setVisibility(View.GONE);
			
			hodler.layoutCancel.setVisibility(View.GONE);
			hodler.layoutAgain.setVisibility(View.VISIBLE);
			hodler.layoutDownload.setVisibility(View.GONE);
			
			hodler.tvDownPro.setText(String.valueOf("失败"));
			hodler.tvDownPro.setTextColor(con.getResources().getColor(R.color.common_red));
			hodler.barDow.setProgress(info.progress);
		}
		return view;
	}

	
	private View.OnClickListener onclick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			callBack.onCallBack(v);
		}
	};
	
	class ViewHodler
	{
		ImageView tvIco;
		TextView tvName;
		RatingBar rbStar;
		TextView tvSize;
		TextView tvDownPro;
		ProgressBar barDow;
		LinearLayout layoutCancel;
		LinearLayout layoutDownload;
		LinearLayout layoutAgain;
	}
}
