/*
 * Sets up the tabbed main window: onCreate inflates the main layout, then binds the layout's
 * TabHost to this group's LocalActivityManager so tabs can host embedded activities, and selects
 * the first tab. newTabIndicator builds a tab header view from an icon resource.
 */
package main.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.android.zjtelecom.lenjoy.R;

import common.ui.activity.BaseActivityGroup;

/**
 * 框架主窗口
 */
public class MainActivity extends BaseActivityGroup {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_main_activity);
        createTabs();

    }

    /**
     * 设置页签窗体
     */
    private void createTabs() {
        LocalActivityManager manager = getLocalActivityManager();
        TabHost tabhost = (TabHost) findViewById(android.R.id.tabhost);
        // setup(manager) has to run before any tab is added or selected, because activity-backed
        // tab content is started through this manager.
        tabhost.setup(manager);
        tabhost.setCurrentTab(0);
    }

    /**
     * 创建选项卡指示器
     */
    private View newTabIndicator(int resID) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.main_main_tab_indicator, null);
        ImageView icon = (ImageView) indicator.findViewById(R.id.main_main_tab_indicator_id_icon);
        icon.setImageResource(resID);
        return indicator;
    }

    /**
     * 主窗体销毁事件
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

}
