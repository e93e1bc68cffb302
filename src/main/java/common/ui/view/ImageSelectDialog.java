package common.ui.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.android.zjtelecom.lenjoy.R;

import common.consts.SharedStatic;
import common.util.CommonUtil;
import common.util.Util;

/**
 * 選擇圖片来源的對話框
 */
public class ImageSelectDialog extends Dialog implements OnClickListener{
        
    Button btnCamera;
    Button btnLocal;
    Button btnCancel;
    Context mContext;
    
    public ImageSelectDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_image_select_view);
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        initView();
    }
    private void initView() {
        btnCamera = (Button) findViewById(R.id.common_edit_select_camera);
        btnLocal = (Button) findViewById(R.id.common_edit_select_picture);
        btnCancel = (Button) findViewById(R.id.common_edit_photo_cancel);
        btnCamera.setOnClickListener(this);
        btnLocal.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_edit_select_camera:
                doCamera();
                break;
            case R.id.common_edit_select_picture:
                doLocal();
                break;
            case R.id.common_edit_photo_cancel:
                this.dismiss();
                break;
        }
    }
    
    
    /**
     * 相簿
     */
    private void doLocal() 
    {
        String imagePath = CommonUtil.getWritePath("TEST.png");
        
        if (!Util.isEmpty(imagePath)) 
        {
            Intent intent = new Intent();
            intent.setAction(mContext.getString(R.string.common_pic_choice));
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("pic_choice",0x000000FF);
            intent.putExtra("curr_page", "HelpOnlineActivity");
            
            if(SharedStatic.user!=null)
            {
                intent.putExtra("account", SharedStatic.user.getString("account"));   //帳號
                intent.putExtra("password", SharedStatic.user.getString("password")); //密碼
                intent.putExtra("isLogin", SharedStatic.user.getBoolean("isLogin",false)); //是否已登入
                intent.putExtra("ecpnumber", SharedStatic.user.getString("ecpnumber")); //ECP帳號
                intent.putExtra("realName", SharedStatic.user.getString("realName")); //真實姓名
                intent.putExtra("nickName", SharedStatic.user.getString("nickName")); //暱稱
                intent.putExtra("img_blob_bt", SharedStatic.user.getByteArray("img_blob_bt")); //頭像
            }
            
            mContext.startActivity(intent);
            this.dismiss();
        }
    }
    /**
     *  相機
     */
    private void doCamera() 
    {
        String imagePath = CommonUtil.getWritePath("TEST.png");
        if (!Util.isEmpty(imagePath)) 
        {
            try 
            {
                Intent iCapture = new Intent();
                iCapture.setAction(mContext.getString(R.string.common_pic_choice));
                iCapture.setPackage(mContext.getPackageName());
                iCapture.putExtra("pic_choice",0x00000100);
                iCapture.putExtra("curr_page", "ImageSelectDialog");
                
                if(SharedStatic.user!=null)
                {
                    iCapture.putExtra("account", SharedStatic.user.getString("account"));   //帳號
                    iCapture.putExtra("password", SharedStatic.user.getString("password")); //密碼
                    iCapture.putExtra("isLogin", SharedStatic.user.getBoolean("isLogin",false)); //是否已登入
                    iCapture.putExtra("ecpnumber", SharedStatic.user.getString("ecpnumber")); //ECP帳號
                    iCapture.putExtra("realName", SharedStatic.user.getString("realName")); //真實姓名
                    iCapture.putExtra("nickName", SharedStatic.user.getString("nickName")); //暱稱
                    iCapture.putExtra("img_blob_bt", SharedStatic.user.getByteArray("img_blob_bt")); //頭像
                }
                
                mContext.startActivity(iCapture);
                this.dismiss();
            } 
            catch (ActivityNotFoundException e) 
            {
                CommonUtil.showToast(mContext, R.string.common_camera_invalid);
            }
        }
    }
}
