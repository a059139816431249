/*
 * Bottom-docked share sheet that lists five targets in a grid and sends the content from its
 * launch Intent to the chosen one. onCreate reads title, summary, imageUrl, webPageUrl and the
 * content-type flag, builds the grid, then creates the QQ/QZone, WChat and Sina share managers. A
 * grid click picks the manager call from the target and the flag, and records the target in
 * targetType. onActivityResult uses targetType to route QQ and QZone results, while Sina replies
 * arrive through onNewIntent and onResponse.
 */
package com.brarinor.base.open.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brarinor.base.open.sdk.share.QQorQZoneShareManager;
import com.brarinor.base.open.sdk.share.SinaShareManager;
import com.brarinor.base.open.sdk.share.WChatShareManager;
import com.brarinor.base.open.sdk.util.OpenConstant;
import com.brarinor.base.open.sdk.util.OpenType;
import com.brarinor.techdash.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareWebSiteorImageActivity extends Activity implements IWeiboHandler.Response {

    private GridView shareGridView = null;
    /**
     * openTypes, imageResIds and nameResIds are parallel arrays: index i in each describes the same
     * grid item.
     */
    private OpenType[] openTypes = {OpenType.QQ, OpenType.QQ_ZONE, OpenType.WCHAT,
            OpenType.WCHAT_CIRCLE, OpenType.SINA};
    private int[] imageResIds = {R.drawable.x_share_qq, R.drawable.x_share_qzone, R.drawable.x_share_wchat,
            R.drawable.x_share_wcircle, R.drawable.x_share_sina};
    private int[] nameResIds = {R.string.open_share_name_qq, R.string.open_share_name_qzone,
            R.string.open_share_name_wchat, R.string.open_share_name_wxcircle, R.string.open_share_name_sina};
    private List<Map<String, Object>> mData = new ArrayList<>();
    QQorQZoneShareManager qqorQZoneShareManager;
    OpenType targetType = null;
    WChatShareManager wChatShareManager = null;
    SinaShareManager sinaShareManager = null;
    /**
     * Image list passed to QZone shares and later to onQZoneActivityResult.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    private String title = "";
    private String imageUrl = "";
    private String summary = "";
    private String webPageUrl = "";
    private Activity activity;
    private String shareType = "";
    private String localPath = "";
    /**
     * Local path built from OpenConstant's share directory and file name; website shares to WChat
     * and Sina pass it as the image instead of imageUrl.
     */
    public static final String TEMP_IMAGE_URL = OpenConstant.SHARE_LOCAL_PATH + "/" + OpenConstant.SHARE_IMAGE_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        activity = this;
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, replacing these empty defaults.
        title = intent.getStringExtra("title");
        summary = intent.getStringExtra("summary");
        imageUrl = intent.getStringExtra("imageUrl");
        webPageUrl = intent.getStringExtra("webPageUrl");
        // Only "share.content.type.image" and "share.content.type.website" select a branch in the
        // click handler. With any other value, including null, a click sends nothing, though WCHAT
        // targets still finish.
        shareType = intent.getStringExtra("share.content.type.flag");
        // localPath is read only for image shares; website shares leave it empty.
        if ("share.content.type.image".equals(shareType)) {
            localPath = intent.getStringExtra("localPath");
        }
        initView();
        // The listener is installed before the managers exist. This works because clicks are
        // delivered only after onCreate returns.
        selectOpenType();
        qqorQZoneShareManager = new QQorQZoneShareManager(this);
        qqorQZoneShareManager.setTencent();

        wChatShareManager = new WChatShareManager(this);
        sinaShareManager = new SinaShareManager(this);
        // Only when the activity is recreated from saved state is the current Intent passed to the
        // Weibo API's response handling, with this activity as the callback.
        if (savedInstanceState != null) {
            sinaShareManager.getmWeiboShareAPI().handleWeiboResponse(getIntent(), this);
        }
    }

    private void initView() {
        // Full width, with height wrapping the grid, docked to the bottom of the screen.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        shareGridView = (GridView) findViewById(R.id.share_item_gridview);
        // The loop bound comes from imageResIds, so the other two arrays must be at least that
        // long. Each map keeps the OpenType for the click handler, while only image and text are
        // bound to views.
        for (int i = 0; i < imageResIds.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("openType", openTypes[i]);
            item.put("image", imageResIds[i]);
            item.put("text", getString(nameResIds[i]));
            mData.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, mData,
                R.layout.open_share_list_item,
                new String[]{"image", "text"},
                new int[]{R.id.share_item_image, R.id.share_item_text});
        shareGridView.setAdapter(adapter);
    }

    private void selectOpenType() {
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is used as the mData index. SimpleAdapter's item id equals its position,
                // so the third cell (id 2) yields WCHAT.
                OpenType openType = (OpenType) mData.get((int) id).get("openType");
                if (OpenType.QQ == openType) {
                    if("share.content.type.image".equals(shareType)) {
                        qqorQZoneShareManager.shareImgToQQ(localPath);
                    } else if("share.content.type.website".equals(shareType)) {
                        qqorQZoneShareManager.shareToQQ(title, imageUrl, webPageUrl, summary, null);
                    }
                } else if (OpenType.QQ_ZONE == openType) {
                    if("share.content.type.image".equals(shareType)) {
                        // The image branch resets the list so that QZone receives only the local
                        // file.
                        imageUrls.clear();
                        imageUrls.add(localPath);
                        qqorQZoneShareManager.shareImg2QQZone(title, summary, imageUrls);
                    } else if("share.content.type.website".equals(shareType)) {
                        imageUrls.add(imageUrl);
                        qqorQZoneShareManager.share2QQZone(title, summary, webPageUrl, imageUrls);
                    }
                } else if (OpenType.WCHAT == openType) {
                    if("share.content.type.image".equals(shareType)) {
                        wChatShareManager.shareImage(localPath, false);
                    } else if("share.content.type.website".equals(shareType)) {
                        wChatShareManager.shareWebPage(title, summary, webPageUrl, TEMP_IMAGE_URL, false);
                    }
                    // WChat targets close the sheet at once; QQ and QZone close in
                    // onActivityResult, and Sina closes only on an ERR_OK response.
                    finish();
                } else if (OpenType.WCHAT_CIRCLE == openType) {
                    if("share.content.type.image".equals(shareType)) {
                        wChatShareManager.shareImage(localPath, true);
                    } else if("share.content.type.website".equals(shareType)) {
                        wChatShareManager.shareWebPage(title, summary, webPageUrl, TEMP_IMAGE_URL, true);
                    }
                    finish();
                } else if (OpenType.SINA == openType){
                    if("share.content.type.image".equals(shareType)) {
                        sinaShareManager.sendImageMessage(title, summary, localPath);
                    } else if("share.content.type.website".equals(shareType)) {
                        sinaShareManager.sendMultiMessage(null, title, summary, TEMP_IMAGE_URL, webPageUrl);
                    }
                }
                // Recorded after the share call so onActivityResult knows which manager's result
                // to handle; a later click overwrites it.
                targetType = openType;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed only for QQ and QZone. With any other target, or none, the result is
        // ignored and the sheet stays open.
        if (targetType == OpenType.QQ) {
            qqorQZoneShareManager.onQQActivityResult(requestCode, resultCode, data, imageUrl);
            finish();
        } else if (targetType == OpenType.QQ_ZONE) {
            qqorQZoneShareManager.onQZoneActivityResult(requestCode, resultCode, data, imageUrls);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A Weibo reply arriving as a new intent is handed to handleWeiboResponse, which reports
        // it to onResponse on this activity.
        sinaShareManager.getmWeiboShareAPI().handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Success closes the sheet; cancel and failure show a toast and leave it open, and other
        // codes are ignored.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                activity.finish();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                // The failure toast appends the SDK's errMsg after a fixed "Error Message: "
                // label.
                Toast.makeText(this, getString(R.string.toast_share_failed) + "Error Message: "
                        + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the setTencent call made on this manager in onCreate.
        qqorQZoneShareManager.finishTencent();
    }
}
