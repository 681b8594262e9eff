/*
 * Edits one saved server entry (address, port, description) passed in through intent extras, shows
 * the entry as a QR code, and returns either the edit or a delete request to the caller. initUI
 * runs from findView, fills the fields and builds the QR bitmap through getqrocde. onClickEvent
 * finishes with result code 1, carrying the normalized ip, port, des and position, or with result
 * code 2, carrying only the position for a delete. A long press on the QR code opens a popup whose
 * first item saves the bitmap to the system gallery. The "position" extra goes back unchanged so
 * the caller can tell which entry changed.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.widget.IconView;
import com.drarenor.img.cloud.alibaba.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class EditIpActivity extends CydetiaBaseActivity {

    private TopbarView mTopbarView;
    private TextView mTopRightTV;
    private IconView mTopLeftIC;
    private TextView mTopTitleTV;

    private EditText mEt_server_ip, mEt_port, mEt_remark;

    private Button mBt_ipsave;

    private String mIp, mPort, mDes;
    private ImageView img_qrocde;
    TextView tv_text;
    /**
     * Filled in initUI with the incoming entry, under the same keys that getqrocde writes into its
     * JSON.
     */
    HashMap map = new HashMap();
    private ListView popuplist;
    /**
     * Generated by getqrocde and reused by the popup's save action.
     */
    private Bitmap bitmap;
    /**
     * Popup item labels, filled once by getData; position 0 is save and position 1 is cancel.
     */
    private ArrayList<String> list = new ArrayList<>();
    private int mPosition;
    /**
     * Intent extras kept after initUI so the delete check can read "isChecked".
     */
    private Bundle mExtras;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_add_ip);
        setSwipeBackEnable(false);
    }

    @Override
    protected void findView() {
        mTopTitleTV = (TextView) findViewById(R.id.topTitleTV);
        mTopTitleTV.setVisibility(View.VISIBLE);
        mTopRightTV = (TextView) findViewById(R.id.topRightTV);
        mTopLeftIC = (IconView) findViewById(R.id.topLeftIC);
        mBt_ipsave = (Button) findViewById(R.id.bt_ipsave);
        mTopbarView = (TopbarView) findViewById(R.id.topbarView);
        mEt_server_ip = (EditText) findViewById(R.id.et_server_ip);
        mEt_port = (EditText) findViewById(R.id.et_port);
        mEt_remark = (EditText) findViewById(R.id.et_remark);
        img_qrocde = (ImageView) findViewById(R.id.img_qrocde);
        tv_text = (TextView) findViewById(com.cydetia.mobile.framework.R.id.tv_text);

        initUI();

    }

    /**
     * The extras must be present. "ip", "port" and "des" seed both the edit fields and the QR
     * code, so getqrocde runs only after they are read.
     */
    private void initUI() {
        mExtras = getIntent().getExtras();
        mIp = mExtras
                .getString("ip");
        mPort = mExtras.getString("port");
        mDes = mExtras.getString("des");
        mPosition = mExtras.getInt("position");
        map.put("currentServerIp", mExtras.getString("ip"));
        map.put("currentServerPort",mExtras.getString("port"));
        map.put("currentServerNameTW",mExtras.getString("des"));
        map.put("currentServerNameEN",mExtras.getString("des"));
        map.put("currentServerNameCN", mExtras.getString("des"));
        mEt_server_ip.setText(mIp);
        mEt_port.setText(mPort);
        mEt_remark.setText(mDes);
        mTopTitleTV.setText(getResources().getString(R.string.ip_edit));
        mTopTitleTV.setTextSize(18);
        mTopLeftIC.setVisibility(View.VISIBLE);
        mTopRightTV.setVisibility(View.VISIBLE);
        mTopRightTV.setText(getResources().getString(R.string.ip_delete));
        mTopRightTV.setTextSize(18);
        mTopLeftIC.setBackgroundResource(R.drawable.button_back);
        mTopbarView.setBackgroundResource(R.color.color_00ace6);
        getqrocde();
    }

    @Override
    protected void setListener() {
        mTopLeftIC.setOnClickListener(this);
        mBt_ipsave.setOnClickListener(this);
        mTopRightTV.setOnClickListener(this);
        img_qrocde.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                initPopWindow(v);
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topLeftIC:
                finish();
                overridePendingTransition(R.anim.pre_in_anim, R.anim.pre_out_anim);
                break;
            case R.id.topRightTV:
                boolean isCurrent = mExtras.getBoolean("isChecked");
                if ((mIp + ":" + mPort).equals(CacheAppData.read(this,
                        "mobile.host")) || isCurrent) {
                    Toast.makeText(this, getResources().getString(R.string.ip_press_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("position", mPosition);
                // Result code 2 means delete; the caller receives only the position.
                setResult(2, intent);
                finish();
                overridePendingTransition(R.anim.pre_in_anim, R.anim.pre_out_anim);
                break;
            case R.id.bt_ipsave:
                String ip = mEt_server_ip.getText().toString().trim();
                if (StringUtil.isBlank(ip)) {
                    showToastMsg(getResources().getString(R.string.ip_please_add));
                    return;
                }
                if (!(ip.toLowerCase().contains("http://") || ip
                        .toLowerCase().contains("https://"))) {
                    ip = "http://" + ip;
                }
                if (ip.toLowerCase().contains("http://")) {
                    ip = "http://" + ip.substring(7);
                }
                if (ip.toLowerCase().contains("https://")) {
                    ip = "https://" + ip.substring(8);
                }
                String port = mEt_port.getText().toString().trim();
                String des = mEt_remark.getText().toString().trim();
                // A blank port goes back to the caller as an empty string.
                if (StringUtil.isBlank(port)) {
                    port = "";
                } else if (Integer.parseInt(port) > 65536) {
                    showToastMsg(getResources().getString(R.string.ip_port_over));
                }
                // A description is required; a blank one stops the save before any result is set.
                if (StringUtil.isBlank(des)) {
                    showToastMsg(getResources().getString(R.string.ip_des));
                    return;
                } else if (des.length() > 15) {
                    showToastMsg(getResources().getString(R.string.ip_des_limit));
                }
                Intent intent1 = new Intent();
                intent1.putExtra("ip", ip);
                intent1.putExtra("port", port);
                intent1.putExtra("des", des);
                intent1.putExtra("position", mPosition);
                // Result code 1 means save; the caller receives the normalized ip, the port, the
                // description and the position.
                setResult(1, intent1);
                mTopTitleTV.setText("");
                mEt_port.setText("");
                mEt_remark.setText("");
                finish();
                overridePendingTransition(R.anim.pre_in_anim, R.anim.pre_out_anim);
                break;
        }
    }

    private void showToastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Serializes the entry with "result" set to "success", copying the description into the TW, CN
     * and EN name keys. The JSON is then encoded as a 500 by 500 QR code with UTF-8 text and
     * error-correction level H. The loop copies every matrix cell into the bitmap, black when set
     * and white otherwise. BitMatrix.get takes x before y, so j is the column and i the row. On a
     * WriterException only the stack trace is printed and the ImageView is not updated.
     */
    public void getqrocde() {
        Map<String, String> currentMap = new HashMap<String, String>();
        currentMap.put("result", "success");
        currentMap.put("currentServerNameTW", mDes);
        currentMap.put("currentServerNameCN", mDes);
        currentMap.put("currentServerNameEN", mDes);
        currentMap.put("currentServerIp", mIp);
        currentMap.put("currentServerPort", mPort);
        String contentString = JSONUtil.toJSON(currentMap);

        Map<EncodeHintType, Object> hintType = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hintType.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            hintType.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.H);
            BitMatrix bitMatrix = multiFormatWriter.encode(contentString,
                    BarcodeFormat.QR_CODE, 500, 500, hintType);
            bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 500; i++) {
                for (int j = 0; j < 500; j++) {
                    bitmap.setPixel(j, i, bitMatrix.get(j, i) ? Color.BLACK
                            : Color.WHITE);
                }
            }
            img_qrocde.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a popup list from getData's labels and shows it 100 pixels up from the bottom of the
     * window. If any label is longer than 4 characters, the width comes from measuring the items
     * in measureContentWidth. Otherwise each pass of the loop sets a fixed 1000 pixels.
     */
    public void initPopWindow(View v) {
        ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.saveqrcodelist, getData());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.item_popup, null, false);
        // 创建PopupWindow对象
        final PopupWindow popupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).length() > 4) {
                popupWindow.setWidth(measureContentWidth(adapter));
                break;
            }
            popupWindow.setWidth(1000);
        }

        // 需要设置一下此参数，点击外边可消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 窗口不获取焦点
        popupWindow.setFocusable(false);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 100);
        // 设置popupWindow里的按钮的事件

        popuplist = (ListView) view.findViewById(R.id.popuplist);
        popuplist.setAdapter(adapter);

        // Position 0 is the save label from getData; any other position only closes the popup. If
        // saving throws, the exception is printed and the popup stays open.
        popuplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (i == 0) {
                        ImageUtil.saveImageToSystemPicture(mContext, bitmap);
                        DJToastUtil.showMessage(mContext, R.string.text_save_success);
                        popupWindow.dismiss();
                    } else {
                        popupWindow.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds the two labels only on the first call, so repeated long presses do not duplicate them.
     */
    private ArrayList getData() {
        if (list.size() == 0) {
            list.add(getResources().getString(R.string.qrcode_save));
            list.add(getResources().getString(R.string.qrcode_cancel));
        }
        return list;
    }

    // 测量列表项的最大宽度，另加90像素边距
    private int measureContentWidth(ListAdapter listAdapter) {
        // Measures each adapter item at its natural width and keeps the largest. For example,
        // items of 200 and 320 pixels give 410.
        ViewGroup mMeasureParent = null;
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = listAdapter.getItemViewType(i);
            // A measured view is reused only while consecutive items share a view type, so getView
            // is never handed a view of another type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(mContext);
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth + 90;
    }

    @Override
    public String getPageID() {
        return null;
    }
}
