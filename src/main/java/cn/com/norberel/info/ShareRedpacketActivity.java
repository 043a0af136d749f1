/*
 * Full-screen prompt that lets the user share a red-packet link or close the screen. Tapping the
 * image opens ShareSDK's one-key share panel, filled with a title, text and links built from the
 * stored CLIENTID and ORDERID. The close icon just finishes the activity.
 */
package cn.com.norberel.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.norberel.R;
import cn.com.norberel.utils.SPUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享红包的界面
 *
 */
public class ShareRedpacketActivity extends Activity {
    private ImageView close;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_share_redpacket);
        close = (ImageView) findViewById(R.id.close);
        iv = (ImageView) findViewById(R.id.iv);
        // Sharing starts only from this image tap; nothing is shared when the screen opens.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 分享
     */
    private void showShare() {
        // ShareSDK is initialised on each tap, just before OnekeyShare is built and shown.
        ShareSDK.initSDK(this);
        // The title link carries the stored CLIENTID and both share links carry the stored
        // ORDERID, read through SPUtils with empty defaults, so a missing value leaves that
        // parameter blank.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("老兵出行分享抢红包啦！！！");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("https://admin.service.example/weixin/weixinduan/AppFenXiang.aspx?Client_ID=" + SPUtils.get(this, "CLIENTID", ""));
        // comment是评论文本
        oks.setComment("我是测试评论文本");
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/image");//确保SDcard下面存在此张图片
        // url是分享链接
        oks.setUrl("https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=https://admin.service.example/WeiXin/WeiXinDuan/FenXiangQiangHongBao.aspx?Order_id="+SPUtils.get(this, "ORDERID", "")+"&action=viewtest"+"&response_type=code&scope=snsapi_base&state=1#wechat_redirect");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=https://admin.service.example/WeiXin/WeiXinDuan/FenXiangQiangHongBao.aspx?Order_id="+SPUtils.get(this, "ORDERID", "")+"&action=viewtest"+"&response_type=code&scope=snsapi_base&state=1#wechat_redirect");


        // 启动分享GUI
        oks.show(this);
    }
}
