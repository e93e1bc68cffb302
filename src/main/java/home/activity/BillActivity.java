/*
 * Shows a bill summary by sending a bill-analysis command with the launching intent's extras, then
 * parsing the HTML bill text that comes back in the reply event. Fields are pulled out with
 * regular expressions and laid out as labelled rows, separator lines and section titles inside a
 * vertical layout. The find helper returns every full match, and each field uses only the first
 * one, with its label and closing tag stripped. A progress view stays up until parsing finishes;
 * on any exception the partial rows are removed and a retry button resends the same command.
 */
package home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.zjtelecom.lenjoy.R;

import common.logic.external.http.BillSourceHttpAction;
import common.system.OnECPEventListener;
import common.ui.activity.BaseActivity;
import common.ui.view.CommonNetProgress;
import common.consts.DefaultConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:帐单信息
 */
public class BillActivity extends BaseActivity {
	
    /**
     * When the intent is null, nothing is registered or sent, and the progress view stays in its
     * loading state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_bill_activity);

        TextView cancel_btn = (TextView) findViewById(R.id.common_title_return_imgview);
        cancel_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        TextView title_tv = (TextView) findViewById(R.id.common_title_name_tv);
        title_tv.setText(getString(R.string.home_tariffquery));
        final ScrollView scroll = (ScrollView) findViewById(R.id.home_bill_scroll);
        final LinearLayout root = (LinearLayout) findViewById(R.id.home_bill_layout);
        final CommonNetProgress progress = (CommonNetProgress) findViewById(R.id.home_bill_progress);
        // 设置加载状态
        progress.loading(R.string.common_net_progress_loading);
        // 获取参数
        final Intent intent = getIntent();
        if(intent != null){
        	// 监听
    		OnECPEventListener ee = new OnECPEventListener(){
    			// Runs once per reply and builds every row inside a single try, so any exception
    			// thrown during parsing or view creation lands in the catch below.
    			@Override
    			public void onEvent(int nID, Bundle responses)
    					throws RemoteException {
    				// The child count before this attempt marks where its own views start, which
    				// lets the catch remove exactly the rows this attempt added.
    				int base = root.getChildCount();
    				try{
    					// The whole bill arrives as one string under the "bill_source" key, and
    					// every field below is searched in it independently.
    					String bill_source_response = responses.getString("bill_source");
    					LinearLayout.LayoutParams all_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    					TextView title2 = new TextView(BillActivity.this);
    					title2.setTextColor(Color.BLACK);
    					title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    					title2.setText("中国电信股份有限公司");
    					title2.setGravity(Gravity.CENTER);
    					root.addView(title2,all_lp);
    					
    					// For a bill heading such as "<td class=font_t>中国电信股份有限公司XX客户帐单</td>",
    					// stripping the company prefix and "</td>" leaves "XX客户帐单" as the
    					// subtitle.
    					List<String> list1 = find(bill_source_response,"<td class=font_t>中国电信股份有限公司(.*?)客户帐单</td>");
    					if(list1.size() > 0){
                            TextView title = new TextView(BillActivity.this);
                            title.setTextColor(Color.BLACK);
                            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            title.setText(list1.get(0).replaceFirst("<td class=font_t>中国电信股份有限公司", "").replaceFirst("</td>", ""));
                            title.setGravity(Gravity.CENTER);
                            root.addView(title,all_lp);
    					}

    					// 增加分隔线
                        addLine(root,5,Color.BLACK);
    					// 增加标题
    					root.addView(createTitleItem("【基本信息】"),all_lp);
    					
    					// Each pattern's "." stops at line breaks and ".*?" stops at the first
    					// "</td>" after the label, so a value split across lines is simply not
    					// found and its row is left out.
    					list1 = find(bill_source_response,">帐户名称(.*?)</td>");
    					if(list1.size() > 0){
    						// find returns the whole match, so the label and colon are removed by
    						// hand: ">帐户名称：ABC</td>" becomes "ABC</td>" and then "ABC".
    						root.addView(createItem("帐户名称:",list1.get(0).replaceFirst(">帐户名称：", "").replaceFirst("</td>", "")),all_lp);
    					}
                        list1 = find(bill_source_response,"class=td_usernum>用户号码(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("用户号码:",list1.get(0).replaceFirst("class=td_usernum>用户号码：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">帐单周期(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("帐单周期:",list1.get(0).replaceFirst(">帐单周期：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">帐户号码(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("帐户号码:",list1.get(0).replaceFirst(">帐户号码：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">打印日期(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("打印日期:",list1.get(0).replaceFirst(">打印日期：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        // 增加分隔线
                        addLine(root,1,Color.GRAY);
    					// 增加标题
    					root.addView(createTitleItem("【费用项目】"),all_lp);
    					
                        // This pattern has no Chinese label, so the first cell with class
                        // td_pkgname is used whatever it contains.
                        list1 = find(bill_source_response,"class=td_pkgname>(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("套餐种类:",list1.get(0).replaceFirst("class=td_pkgname>", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,"class=td_basename>套餐月基本费</td><td class=td_feevalue>(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("月基本费:",list1.get(0).replaceFirst("class=td_basename>套餐月基本费</td><td class=td_feevalue>", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">本期费用合计(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("费用合计:",list1.get(0).replaceFirst(">本期费用合计：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">本期已付费用(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("已付费用:",list1.get(0).replaceFirst(">本期已付费用：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">截至期末未交费用(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("未交费用:",list1.get(0).replaceFirst(">截至期末未交费用：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">截至期末帐户可用余额(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("可用余额:",list1.get(0).replaceFirst(">截至期末帐户可用余额：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">备注：帐单支付请(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("帐单备注:",list1.get(0).replaceFirst(">备注：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        // The points and package-note sections, including their separators and
                        // titles, appear only when their values are found, whereas the basic-info
                        // and fee sections always get titles.
                        list1 = find(bill_source_response,"本期新增可用积分</td></tr><tr class=font_bc><td class=border_all>(.*?)</td>");
                        if(list1.size() > 0){
                            // 增加分隔线
                            addLine(root,1,Color.GRAY);
                            // 增加标题
                            root.addView(createTitleItem("【积分信息】"),all_lp);
                                                    
                            // "&nbsp;" is removed everywhere in the value, not just once, before
                            // the closing tag is stripped.
                            root.addView(createItem("当前积分:",list1.get(0).replaceFirst("本期新增可用积分</td></tr><tr class=font_bc><td class=border_all>", "").replace("&nbsp;", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">备注：年末到期积分(.*?)</td>");
                        if(list1.size() > 0){
                            root.addView(createItem("积分备注:",list1.get(0).replaceFirst(">备注：", "").replaceFirst("</td>", "")),all_lp);
                        }
                        list1 = find(bill_source_response,">套餐说明：</td></tr><tr><td class=border_all>(.*?)</td>");
                        if(list1.size() > 0){
                            // 增加分隔线
                            addLine(root,1,Color.GRAY);
                            // 增加标题
                            root.addView(createTitleItem("【套餐说明】"),all_lp);
                                                    
                            // The prefix removed here starts with ">" because the pattern does,
                            // and every bold tag inside the note is dropped so only its text
                            // remains.
                            root.addView(createItem("套餐备注:",list1.get(0).replaceFirst(">套餐说明：</td></tr><tr><td class=border_all>", "").replace("<b>", "").replace("</b>", "").replaceFirst("</td>", "")),all_lp);
                        }
                        // The scroll view is shown only after every field has been processed, so a
                        // failure leaves the progress view covering the partial layout.
                        progress.setVisibility(View.GONE);
                        scroll.setVisibility(View.VISIBLE);
    				}catch(Exception e){
                        // Views added before an exception are removed from root, so a later
                        // retry starts from the original layout.
                        root.removeViews(base, root.getChildCount() - base);
                        // The failure message replaces the loading state, and the button switches
                        // it back to loading before resending.
                        progress.loadFail(R.string.common_net_progress_fail);
                        progress.setPositiveButton(R.string.common_button_retry, new OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                                progress.loading(R.string.common_net_progress_loading);
                                
                                // The retry resends the original intent's extras under the same
                                // action, so a successful reply rebuilds from the same child count
                                // as the first attempt.
                                sendECPCMD(DefaultConsts.SERVICEACTION_BILL_ANALYTICS, BillSourceHttpAction.class.getName(), intent.getExtras()) ;
                            }
                        });
    				}
    			}
    		};
    		// 注册
    		registerECPEvent(DefaultConsts.UPDATEUI_BILL_SOURCE, ee) ;
    		// 提交请求
    		sendECPCMD(DefaultConsts.SERVICEACTION_BILL_ANALYTICS, BillSourceHttpAction.class.getName(), intent.getExtras()) ;
        }
    }
    
    /**
     * The row layout is inflated without a parent, so its size comes from the layout params passed
     * to addView by the caller.
     */
    private View createItem(String title,String content){
        View view  = LayoutInflater.from(this).inflate(R.layout.home_bill_item, null) ;
        ((TextView)view.findViewById(R.id.home_bill_item_title)).setText(title);
        ((TextView)view.findViewById(R.id.home_bill_item_content)).setText(content);
        return view ;
    }
    
    /**
     * Section titles use 16sp black text with default gravity, unlike the centred 22sp and 16sp
     * heading lines built in onEvent.
     */
    private View createTitleItem(String title){
        TextView title2 = new TextView(BillActivity.this);
        title2.setTextColor(Color.BLACK);
        title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title2.setText(title);
        return title2 ;
    }
    
    /**
     * The height h is in pixels and the line spans the full width; it is called with 5 and black
     * under the heading, and with 1 and gray between sections.
     */
    private void addLine(LinearLayout root,int h,int color){
        // 增加分隔线
        LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h);
        // The 10-pixel top and bottom margins put space between the line and the rows on either
        // side.
        line_lp.setMargins(0, 10, 0, 10);
        View line = new View(BillActivity.this);
        line.setBackgroundColor(color);
        root.addView(line,line_lp);
    }
    
    /**********************************************************
     * 根据正则表达式，查找匹配的内容
     * @param content 目标内容
     * @param regex 正则表达式
     * @return 所有匹配到的完整内容
     **********************************************************/
    private List<String> find(String content,String regex){
        // The pattern is compiled again on each call; an invalid regex would throw here and reach
        // the caller's catch.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        List<String> result = new ArrayList<String>();
        while (m.find()) {
            // 找到了
            String resStr = m.group();
            // group() stores the whole matched text rather than the captured part, which is why
            // callers strip the label and closing tag from each result.
            result.add(resStr);
        }
        // An empty list means no match, and callers then skip that field's row.
        return result;
    }
}
