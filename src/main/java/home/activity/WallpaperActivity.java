/*
 * Shows a wallpaper browser with two tabs: a grid of newest wallpapers, and a category list headed
 * by an auto-scrolling banner of specials. onCreate must run initView, bindBanner and initDate in
 * that order, because bindBanner reads the banner view created in initView, and initDate's parsing
 * notifies the banner adapter that bindBanner creates. initDate first fills the lists from cached
 * JSON held by TopAppListDao, then starts two POST requests whose results replace the lists. When
 * a request fails or returns nothing and its list is still empty, a single shared retry dialog
 * lets the user re-run only the requests whose lists are still empty.
 */
package home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.http.HttpFuture;
import com.android.zjtelecom.lenjoy.R;
import com.android.zjtelecom.lenjoy.handler.GetNewPictureHandler;
import com.android.zjtelecom.lenjoy.handler.GetPictureTypeListHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.LinePageIndicator;

import common.bean.ScreenUtil;
import common.data.dao.TopAppListDao;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonDialog;
import common.util.ImageLoaders;
import common.util.LenjoyLog;

import home.model.WallPaperCategoryInfo;
import home.model.WallPaperInfo;
import home.model.WallPaperSpecialInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class WallpaperActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Backs the newest-wallpapers grid; it is also passed whole to the detail screen when a grid
     * item is tapped.
     */
    private ArrayList<WallPaperInfo> newPaperList;
    
    /**
     * Banner specials, sorted by orderNum; the banner adapter pairs them two per page.
     */
    private ArrayList<WallPaperSpecialInfo> advPics;
    /**
     * Category rows, sorted by orderNum; list positions are offset by one because of the banner
     * header.
     */
    private ArrayList<WallPaperCategoryInfo> categorys;
    
    private PullToRefreshGridView mNew;
    private View mSwitch;
    private View mSwitchfare;
    /**
     * Horizontal and vertical distance added up over the current banner gesture; reset on
     * ACTION_DOWN.
     */
    private float mDX = 0;
    private float mDY = 0;
    private int mLastAct;
    private boolean mIntercept;
    /**
     * Touch position from the previous banner event, used to compute the next movement step.
     */
    private float mLX;
    private float mLY;
    
    /**
     * Kept as a field so the retry dialog can execute it again.
     */
    private HttpFuture getNewPictureFuture;
    private HttpFuture getPictureTypeListFuture;
    private TopAppListDao topDao;
    
    private CategoryAdapter categoryAdapter;
    private NewAdapter newAdapter;
    
    private AdvAdapter advAdapter;
    private ViewPager advPager;
    private LinePageIndicator indicator;
    private View bannerView;
    private CommonDialog retryDialog;
    private static final int NEW_TAB = 0;
    private static final int CATEGORY_TAB = 1;
    /**
     * Starts on the newest tab; a one-segment deep link can switch it to the category tab.
     */
    private int currTab = NEW_TAB;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_activity);
        
        topDao = new TopAppListDao(this);
        newPaperList = new ArrayList<WallPaperInfo>();
        advPics = new ArrayList<WallPaperSpecialInfo>();
        categorys = new ArrayList<WallPaperCategoryInfo>();
        
        initView();
        bindBanner();
        initDate();
    }
    
    private void initView() {
        View back = findViewById(R.id.common_title_return_imgview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            // Deep links: a single segment "0" or "1" picks the starting tab, while three segments
            // "category|special/<id>/<name>" open WallpaperGenreActivity with type 1 or 2. For
            // example, path segments [special, 12, Autumn] start it with id 12, type 2 and name
            // "Autumn". This screen still finishes building underneath.
            if (uri!=null && uri.getScheme().equalsIgnoreCase("wanku")) {
                List<String> paths = uri.getPathSegments();
                if (paths.size() == 1) {
                    if ("0".equals(paths.get(0))) {
                        currTab = NEW_TAB;
                    } else if ("1".equals(paths.get(0))) {
                        currTab = CATEGORY_TAB;
                    }
                }
                // A non-numeric id segment throws before startActivity, so it is only logged and
                // no genre screen opens.
                try {
                if (paths.size() == 3 && "category".equals(paths.get(0))) {
                    Intent intent1 = new Intent(this, WallpaperGenreActivity.class);
                    intent1.putExtra("id", Integer.parseInt(paths.get(1)));
                    intent1.putExtra("type", 1);
                    intent1.putExtra("name", paths.get(2));
                    startActivity(intent1);
                }
                if (paths.size() == 3 && "special".equals(paths.get(0))) {
                    Intent intent1 = new Intent(this, WallpaperGenreActivity.class);
                    intent1.putExtra("id", Integer.parseInt(paths.get(1)));
                    intent1.putExtra("type", 2);
                    intent1.putExtra("name", paths.get(2));
                    startActivity(intent1);
                }
                } catch (NumberFormatException e) {
                    LenjoyLog.e("error", e.getMessage(), e);
                }
            }
        }
        
        ImageView collect = (ImageView) findViewById(R.id.home_title_collect);
        collect.setVisibility(View.VISIBLE);
        collect.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),WallpaperCollectActivity.class);
                startActivity(intent);
            }
        });
        
        TextView title = ((TextView)findViewById(R.id.common_title_name_tv));
        title.setText(R.string.wallpaper_title);
        TextView news = ((TextView)findViewById(R.id.home_traffic_traffic_tab));
        final TextView genre = ((TextView)findViewById(R.id.home_traffic_fare_tab));
        
        mSwitch = findViewById(R.id.home_teaffic_switch_tab);
        mSwitchfare = findViewById(R.id.home_teaffic_switchfare_tab);
        mSwitch.setVisibility(View.VISIBLE);
        mSwitchfare.setVisibility(View.INVISIBLE);
        
        mNew = (PullToRefreshGridView) findViewById(R.id.wallpaper_new_list);
        // The grid is filled only by the code in this class, not by pull gestures.
        mNew.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        ListView mGenre = (ListView) findViewById(R.id.wallpaper_genre_list);

        newAdapter = new NewAdapter();
        mNew.setAdapter(newAdapter);
        
       
        // The banner becomes a header row of the category list, so it scrolls with the categories.
        bannerView = View.inflate(this, R.layout.new_play_flow_banner, null);
        mGenre.addHeaderView(bannerView);
        
        categoryAdapter = new CategoryAdapter();
        mGenre.setAdapter(categoryAdapter);
        
        news.setTextColor(0xff50A4EA);
        
        // Showing the grid covers the category list; the selected tab label gets the first colour
        // and the other label the second.
        news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSwitch.setVisibility(View.VISIBLE);
                mSwitchfare.setVisibility(View.INVISIBLE);
                mNew.setVisibility(View.VISIBLE);
                news.setTextColor(0xff50A4EA);
                genre.setTextColor(0xff555555);
            }
            
        });
        
        // Hiding the grid with GONE reveals the category list beneath it, which is never hidden in
        // this class.
        genre.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                mSwitch.setVisibility(View.INVISIBLE);
                mSwitchfare.setVisibility(View.VISIBLE);
                mNew.setVisibility(View.GONE);
                genre.setTextColor(0xff50A4EA);
                news.setTextColor(0xff555555);
            }
            
        });
        
        mGenre.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                    int position, long itemId) {
                // position 0 is the banner header
                if (position == 0) {
                    return ;
                }
                MobclickAgent.onEvent(WallpaperActivity.this, "wallpaper_fenlei");
                // The adapter position counts the header, so list position 3 maps to
                // categorys.get(2).
                WallPaperCategoryInfo info = categorys.get(position - 1);
                Intent intent = new Intent(WallpaperActivity.this, WallpaperGenreActivity.class);
                intent.putExtra("id", info.id);
                intent.putExtra("type", 1);
                intent.putExtra("name", info.name);
                startActivity(intent);
            }
        });
        
        mNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                Intent intent = new Intent(WallpaperActivity.this.getApplicationContext(),WallpaperDetailActivity.class);
                intent.putExtra("position", position);
                // The detail screen gets the tapped index plus the full list, so it can page
                // through all the newest wallpapers.
                intent.putParcelableArrayListExtra("wallPapers", WallpaperActivity.this.newPaperList);
                startActivity(intent);
            }
        });
        
        // This runs after the listeners are attached, so the deep-link tab choice goes through the
        // same click handling as a user tap.
        if (currTab == CATEGORY_TAB) {
            genre.performClick();
        }
    }
    
    /**
     * Loads cached data before the network, so the screen shows the last known content at once.
     * Any failure reading the cached wallpapers is only logged, and the list stays empty.
     */
    private void initDate() {
        try {
            Gson gson = new Gson();
            String newPictureStr = topDao.getAppListData("GetNewPicture");
            if(!TextUtils.isEmpty(newPictureStr)){
                ArrayList<WallPaperInfo> wallpapers = gson.fromJson(newPictureStr, new TypeToken<List<WallPaperInfo>>(){}.getType());
                newPaperList.clear();
                newPaperList.addAll(wallpapers);
                newAdapter.notifyDataSetChanged();
            }
            
        } catch (Exception e) {
            LenjoyLog.e("error", e.getMessage(), e);
        }
        String pictureTypeListStr = topDao.getAppListData("GetPictureTypeList");
        parsePictureTypeList(pictureTypeListStr);
        // The handler class turns the response into the String read from getAttach. A non-empty
        // body replaces the whole list; an empty body or an exception leaves any cached list in
        // place and asks for a retry only when nothing is shown.
        getNewPictureFuture = new HttpFuture.Builder(this, "POST")
        .setUrl("http://203.0.113.10:8080/wanku/client_api.htm")
        .setHandler(GetNewPictureHandler.class)
        .setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                String body = (String) result.getAttach();
                if (!TextUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    ArrayList<WallPaperInfo> wallpapers = gson.fromJson(body, new TypeToken<List<WallPaperInfo>>(){}.getType());
                    newPaperList.clear();
                    newPaperList.addAll(wallpapers);
                    newAdapter.notifyDataSetChanged();
                } else {
                    if (newPaperList.isEmpty()) {
                        showRetryDislog();
                    }
                }
            
            }
            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                if (newPaperList.isEmpty()) {
                    showRetryDislog();
                }
            }
        }).execute(); 
        
        // Unlike the first request, this one re-checks for emptiness after parsing too, so a body
        // that parses to no categories, or fails to parse, still brings up the retry dialog.
        getPictureTypeListFuture = new HttpFuture.Builder(this, "POST")
        .setUrl("http://203.0.113.10:8080/wanku/client_api.htm")
        .setHandler(GetPictureTypeListHandler.class)
        .setListener(new AgnettyFutureListener() {
            
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                String body = (String) result.getAttach();
                if (!TextUtils.isEmpty(body)) {
                    parsePictureTypeList(body);
                    if (categorys.isEmpty()) {
                        showRetryDislog();
                    }
                } else {
                    if (categorys.isEmpty()) {
                        showRetryDislog();
                    }
                }
            }
            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                if (categorys.isEmpty()) {
                    showRetryDislog();
                }
            }
        }).execute();
    }
    
    /**
     * Expects a JSON object whose "topPicture" and "typeList" values are JSON array strings. Each
     * array is sorted ascending by orderNum (orders 3, 1, 2 become 1, 2, 3) and swapped into its
     * list. An exception is printed and leaves any list not yet replaced unchanged, so a bad
     * "typeList" can still update the banner. Empty input does nothing.
     */
    private void parsePictureTypeList(String pictureTypeListStr) {
        if (!TextUtils.isEmpty(pictureTypeListStr)) {
            try {
                JSONObject object = new JSONObject(pictureTypeListStr);
                String topPicture = object.getString("topPicture");
                String typeList = object.getString("typeList");
                Gson gson = new Gson();
                List<WallPaperSpecialInfo> specials = gson.fromJson(topPicture, new TypeToken<List<WallPaperSpecialInfo>>(){}.getType());
                Collections.sort(specials, new Comparator<WallPaperSpecialInfo>() {
                    @Override
                    public int compare(WallPaperSpecialInfo lhs,
                            WallPaperSpecialInfo rhs) {
                        return lhs.orderNum - rhs.orderNum;
                    }
                });
                advPics.clear();
                advPics.addAll(specials);
                advAdapter.notifyDataSetChanged();
                
                List<WallPaperCategoryInfo> catgrys = gson.fromJson(typeList, new TypeToken<List<WallPaperCategoryInfo>>(){}.getType());
                Collections.sort(catgrys, new Comparator<WallPaperCategoryInfo>() {
                    @Override
                    public int compare(WallPaperCategoryInfo lhs,
                            WallPaperCategoryInfo rhs) {
                        return lhs.orderNum - rhs.orderNum;
                    }
                });
                categorys.clear();
                categorys.addAll(catgrys);
                categoryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Both requests can fail and call this. The dialog is built once and reused, and the isShowing
     * check keeps it from being shown twice. It also will not show once the activity is finishing.
     */
    private void showRetryDislog() {
        if(retryDialog == null) {
            retryDialog = CommonDialog.newBuilder(this)
            .setTitle(R.string.home_home_item_wallpaper_title)
            .setMessage("数据加载失败")
            .setNegativeButton(R.string.common_button_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Re-runs only the requests whose lists are still empty, so data already shown
                    // is not fetched again.
                    if (newPaperList.isEmpty()) {
                        getNewPictureFuture.execute();
                    }
                    if (categorys.isEmpty()) {
                        getPictureTypeListFuture.execute();
                    }
                }
            })
            .setPositiveButton(R.string.common_button_back,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            })
            .create();
        }
        if (!retryDialog.isShowing() && !isFinishing()) {
            retryDialog.show();
        }
    }
    
    /**
     * Sizes the pager to the full display width and one third of that as height, for example 1080
     * by 360 pixels. It then attaches the adapter and indicator and starts the auto-scroll loop
     * with send().
     */
    private void bindBanner() {
        // The lookups happen once; later calls reuse the same pager and indicator.
        if(advPager == null) {
            advPager = (ViewPager) bannerView.findViewById(R.id.adv_pager);
            indicator = (LinePageIndicator) bannerView.findViewById(R.id.indicator);
        }
        
        WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        ViewGroup.LayoutParams layoutParams = advPager.getLayoutParams();
        layoutParams.width = winManager.getDefaultDisplay().getWidth();
        layoutParams.height = winManager.getDefaultDisplay().getWidth() / 3;
        advPager.setLayoutParams(layoutParams);
        
        advAdapter = new AdvAdapter();
        advPager.setAdapter(advAdapter);
        
        indicator.setViewPager(advPager);
        
        
        // pauses auto-scroll while touched and keeps horizontal drags from being taken by the parent
        advPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent ev) {
                switch (ev.getAction()) {
                // Any drag cancels the pending auto-advance. Movement is summed as absolute steps;
                // for example, steps of (10, 3) and (8, 2) give mDX 18 against mDY 5. Once
                // horizontal travel leads, the parent list is asked not to take the gesture, so a
                // sideways swipe pages the banner instead of scrolling the list.
                case MotionEvent.ACTION_MOVE:
                    hanlder.removeMessages(0);
                    float X = ev.getX();
                    float Y = ev.getY();
                    mDX += Math.abs(X - mLX);
                    mDY += Math.abs(Y - mLY);
                    mLX = X;
                    mLY = Y;

                    if (mIntercept && mLastAct == MotionEvent.ACTION_MOVE) {
                        advPager.requestDisallowInterceptTouchEvent(true);
                    }

                    if (mDX > mDY) {
                        mIntercept = true;
                        mLastAct = MotionEvent.ACTION_MOVE;
                        advPager.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    mDX = mDY = 0;
                    mLX = ev.getX();
                    mLY = ev.getY();
                    hanlder.removeMessages(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Auto-scroll resumes three seconds after the finger lifts or the gesture is
                // cancelled.
                case MotionEvent.ACTION_UP:
                    hanlder.sendEmptyMessageDelayed(0, 3000);
                    break;
                default:
                    break;
                }
                mLastAct = ev.getAction();
                mIntercept = false;
                // Returning false lets the ViewPager still handle every event itself for paging.
                return false;
            }
        });
        send();
    }
    
    // advances the banner one page, wrapping to the first, and reschedules itself
    private Handler hanlder = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int child = advAdapter.getCount();
                int count = advPager.getCurrentItem();
                if (child == count + 1) {
                    count = 0;
                    advPager.setCurrentItem(count);
                } else {
                    advPager.setCurrentItem(count + 1);
                }
                send();
            }
        };
    
    /**
     * All auto-scroll messages use what 0, which is what the touch handler removes to pause the
     * loop.
     */
    private void send() {
        hanlder.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    protected void onDestroy() {
        // Clears the pending auto-scroll messages, so the handler stops touching the pager after
        // the activity is gone.
        hanlder.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.wallpaper_image1:
        case R.id.wallpaper_image2:
            MobclickAgent.onEvent(this, "wallpaper_zhuanti");
            WallPaperSpecialInfo info = (WallPaperSpecialInfo)view.getTag();
            Intent intent = new Intent(WallpaperActivity.this, WallpaperGenreActivity.class);
            intent.putExtra("id", info.id);
            intent.putExtra("name", info.name);
            // Type 2 marks a special, while category rows open the same screen with type 1.
            intent.putExtra("type", 2);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    
    // each page shows two specials side by side
    private final class AdvAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View view, int position, Object arg2) {
            ((ViewPager) view).removeView((View) arg2);

        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            // Rounds up so an odd count still gets a last page: 5 specials give 3 pages, and 0
            // gives none.
            return (advPics.size() + 1) / 2;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            WallPaperSpecialInfo info1 = advPics.get(position*2);
            WallPaperSpecialInfo info2 = null;
            // On the last page of an odd-sized list there is no partner, and the second image is
            // made invisible instead of removed, which keeps the first one at half width.
            if (position*2 + 1 < advPics.size()) {
                info2 = advPics.get(position*2 + 1);
            }
            if(info1.view == null) {
                View v = View.inflate(WallpaperActivity.this, R.layout.activity_wallpaper_banner_item, null);
                ImageView ai1 = (ImageView)v.findViewById(R.id.wallpaper_image1);
                ImageView ai2 = (ImageView)v.findViewById(R.id.wallpaper_image2);
                
                ImageLoaders.getInstance().displayImage(ai1, info1.imageUrl, R.drawable.im_attachment_default_pic);
                ai1.setScaleType(ImageView.ScaleType. CENTER_CROP);
                ai1.setOnClickListener(WallpaperActivity.this);
                ai1.setTag(info1);
                if(info2 != null) {
                    ImageLoaders.getInstance().displayImage(ai2, info2.imageUrl, R.drawable.im_attachment_default_pic);
                    ai2.setScaleType(ImageView.ScaleType. CENTER_CROP);
                    ai2.setOnClickListener(WallpaperActivity.this);
                    ai2.setTag(info2);
                } else {
                    ai2.setVisibility(View.INVISIBLE);
                }
                
                info1.view = v;
            } 
            ((ViewPager) view).addView(info1.view, 0);
            
            return info1.view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }
    
    /**
     * Grid cells are sized once, so two columns plus a 6dp gap fill the screen width with a fixed
     * 308:232 aspect.
     */
    private class NewAdapter extends BaseAdapter{
        private int viewWidth;
        private int viewHeight;
        public NewAdapter(){
            int spacing=6;
            // If the screen is 720px wide and dip2px(6) gives 12, the width is (720-12)/2 = 354
            // and the height is 354*232/308 = 266 after integer division.
            viewWidth=(ScreenUtil.screenWidth-ScreenUtil.dip2px(spacing))/2;
            viewHeight=(viewWidth*232)/308;
        }
        
        @Override
        public int getCount() {
            return newPaperList.size();
        }

        @Override
        public WallPaperInfo getItem(int position) {
            return newPaperList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler hodler;
            // Only a newly inflated cell gets its size and holder; recycled cells already carry
            // both in their tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.activity_wallpaper_new_item , null);
                hodler = new ViewHodler();
                hodler.av = (ImageView) convertView.findViewById(R.id.wallpaper_item_image);
                hodler.collectCount = (TextView)convertView.findViewById(R.id.collect_count);
                ViewGroup.LayoutParams layoutParam=hodler.av.getLayoutParams();
                layoutParam.width=viewWidth;
                layoutParam.height=viewHeight;
                hodler.av.setLayoutParams(layoutParam);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            hodler.av.setScaleType(ImageView.ScaleType. CENTER_CROP);
            WallPaperInfo info = getItem(position);
            ImageLoaders.getInstance().displayImage(hodler.av, info.smallUrl,
                    R.drawable.wallpaper_default_pic);
            
            // Counts above 999 are shown as "999+", so 1000 shows "999+" while 999 shows "999".
            if (info.collectCount <= 999) {
                hodler.collectCount.setText(info.collectCount+"");
            } else {
                hodler.collectCount.setText("999+");
            }
            return convertView;
        }
    }
    
    /**
     * Positions here are the adapter's own indexes, so unlike the item click listener they need no
     * header offset.
     */
    private class CategoryAdapter extends BaseAdapter{
       
        @Override
        public int getCount() {
            return categorys.size();
        }

        @Override
        public Object getItem(int position) {
            return categorys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler hodler;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.activity_wallpaper_item, null);
                hodler = new ViewHodler();
                hodler.av = (ImageView) convertView.findViewById(R.id.wallpaper_image);
                hodler.title = (TextView) convertView.findViewById(R.id.wallpaper_item_title);
                hodler.desc = (TextView) convertView.findViewById(R.id.wallpaper_item_desc);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            
            WallPaperCategoryInfo info = categorys.get(position);
            hodler.av.setScaleType(ImageView.ScaleType. FIT_XY);
            hodler.title.setText(info.name);
            hodler.desc.setText(info.typeDesc);
            ImageLoaders.getInstance().displayImage(hodler.av, info.imageUrl);
            return convertView;
        }
    }

    /**
     * Shared by both adapters: grid cells fill av and collectCount, while category rows fill av,
     * title and desc.
     */
    class ViewHodler {
        ImageView av;
        TextView collectCount;
        TextView title;
        TextView desc;
    }
}
