/*
 * Builds the user's own menu screen: rows and text links that each open another screen, plus a
 * grade and a masked phone number filled from the ClientZL web service. onCreateView inflates the
 * layout and initView wires every clickable view to this fragment's onClick, which tells them
 * apart by id. load() runs on each onResume, so the profile is fetched again whenever the screen
 * comes back. Its answer sets type, which decides whether the contact or the cooperate row is
 * shown and is passed on when the profile and wallet screens open.
 */
package cn.com.norberel.info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.ServiceActivity;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.info.ContactHostActivity;
import cn.com.norberel.info.Cooperate;
import cn.com.norberel.info.JourneyActivity;
import cn.com.norberel.info.MyCountActivity;
import cn.com.norberel.info.MyInfoActivity;
import cn.com.norberel.info.RegisterDriverActivity;
import cn.com.norberel.info.SetActivity;
import cn.com.norberel.info.ShareRedpacketActivity;
import cn.com.norberel.info.newActivity.SafetyCenterActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment implements View.OnClickListener {
    private TextView recommend;
    private TextView registdriver;
    private ImageView user_head;  // 用戶頭像
    private LinearLayout ll_jour, ll_coo, ll_pack, ll_set, ll_conn, ll_service;
    private TextView user_grade;
    private List<String> items = new ArrayList<String>();
    private int[] images = {R.mipmap.icon_map, R.mipmap.icon_packge, R.mipmap.icon_connection, R.mipmap.icon_service, R.mipmap.icon_setting
    };
    private TextView service,user_phone;
    /**
     * Client type from the last ClientZL answer, used for row visibility and passed on in onClick;
     * it stays "" until the first answer arrives.
     */
    private String type="";
    private LinearLayout ll_security;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching; the fragment framework adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.menu_mine,container,false);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so grade, phone and row visibility follow the
        // latest server answer after returning from another screen.
        load();
    }


    private void initView(View v) {
        user_head = (ImageView) v.findViewById(R.id.user_head);  //我的頭像
        ll_security= (LinearLayout) v.findViewById(R.id.ll_security);  //我的安全中心
        registdriver= (TextView) v.findViewById(R.id.registdriver);
        ll_jour = (LinearLayout) v.findViewById(R.id.ll_jour);  //行程
        ll_coo = (LinearLayout) v.findViewById(R.id.ll_coo);  //合作
        ll_pack = (LinearLayout) v.findViewById(R.id.ll_pack);  //钱包
        ll_set = (LinearLayout) v.findViewById(R.id.ll_set);  //设置
        ll_conn = (LinearLayout) v.findViewById(R.id.ll_conn);  //联系运营主管
        ll_service= (LinearLayout) v.findViewById(R.id.ll_service);  //客服
        user_grade= (TextView) v.findViewById(R.id.user_grade);  //用户信用等级
        user_phone= (TextView) v.findViewById(R.id.user_phone);  //用户手机号
        // Every clickable view sends its clicks to this fragment's onClick.
        registdriver.setOnClickListener(this);
        service= (TextView) v.findViewById(R.id.service);
        service.setOnClickListener(this);
        recommend = (TextView) v.findViewById(R.id.recommend);
        recommend.setOnClickListener(this);
        user_head.setOnClickListener(this);
        ll_jour.setOnClickListener(this);
        ll_coo.setOnClickListener(this);
        ll_pack.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        ll_conn.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_security.setOnClickListener(this);
    }

    private void load() {
        HashMap<String,String>mp=new HashMap<String, String>();
        // Sends the stored client and child-client ids, with "" given to SPUtils as the default
        // when either is absent.
        mp.put("client_id",(String)SPUtils.get(getActivity(), "CLIENTID", ""));
        mp.put("clientchild_id",(String)SPUtils.get(getActivity(), "CLIENTCHILDID", ""));
        Log.e("","mp=="+mp);
        WebServiceUtils.callWebService(getActivity(), "ClientZL", mp, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if (result != null) {
                   Log.e("","result=="+result);
                    try {
                        JSONObject json = new JSONObject(result.toString());
                        // Only the first RecordSet object is read; the profile fields are used
                        // only when msg is "1", and any other msg text is shown to the user as a
                        // toast.
                        String msg = json.getJSONArray("RecordSet").getJSONObject(0).getString("msg");
                        if(msg.equals("1")){
                            json.getJSONArray("RecordSet").getJSONObject(0).getString("clientcount");
                            String level = json.getJSONArray("RecordSet").getJSONObject(0).getString("clientlevel_name");
                            String phone = json.getJSONArray("RecordSet").getJSONObject(0).getString("client_phone");
                            type=json.getJSONArray("RecordSet").getJSONObject(0).getString("client_type");
                            // For type "3" the cooperate row is hidden and the contact row is
                            // shown only when no child-client id is stored, the text "null"
                            // counting as none; e.g. a stored id of "null" leaves ll_conn visible.
                            // Any other type hides the contact row and shows the cooperate row.
                            if(type.equals("3")){
                                if(!TextUtils.isEmpty((String) SPUtils.get(getActivity(), "CLIENTCHILDID", ""))){
                                    if(!((String) SPUtils.get(getActivity(), "CLIENTCHILDID", "")).equals("null")){
                                        ll_conn.setVisibility(View.GONE);
                                        ll_coo.setVisibility(View.GONE);
                                    }else {
                                        ll_conn.setVisibility(View.VISIBLE);
                                        ll_coo.setVisibility(View.GONE);
                                    }
                                }else{
                                    ll_conn.setVisibility(View.VISIBLE);
                                    ll_coo.setVisibility(View.GONE);
                                }

                            }else{
                                ll_conn.setVisibility(View.GONE);
                                ll_coo.setVisibility(View.VISIBLE);
                            }
                            // type picks the grade label; for type "2" a clientlevel_name of "1"
                            // to "4" picks a rank, and any other level or type leaves the label as
                            // it was.
                            if(type.equals("1")){
                                user_grade.setText("非会员");
                            }else if(type.equals("2")){
                                if(level.equals("1")){
                                    user_grade.setText("士官");
                                }else if(level.equals("2")){
                                    user_grade.setText("尉官");
                                }else if(level.equals("3")){
                                    user_grade.setText("校官");
                                }else if(level.equals("4")){
                                    user_grade.setText("将军");
                                }
                            }else if(type.equals("3")){
                                user_grade.setText("企业客户");
                            }else if(type.equals("4")){
                                user_grade.setText("合作伙伴");
                            }
                            // An 11-character phone keeps its first three and last four
                            // characters, so 12345678901 shows as 123****8901; other lengths are
                            // shown unchanged.
                            if (phone.length() == 11) {
                                user_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                            } else {
                                user_phone.setText(phone);
                            }
                        }else{
                            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // On a parse error the screen keeps whatever it showed before.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        Intent webIntent;
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.user_head:  //我的頭像
                Intent infoIntent = new Intent(getActivity(), MyInfoActivity.class);
                // The profile screen gets the client type as lev and the wallet screen gets it as
                // type; before the first answer that value is "".
                infoIntent.putExtra("lev",type);
                startActivity(infoIntent);
                break;
            case R.id.ll_jour:   //行程
                startActivity(new Intent(getActivity(), JourneyActivity.class));
                break;
            case R.id.ll_pack:
                Intent intent = new Intent(getActivity(), MyCountActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
                break;
            case R.id.ll_coo:
                startActivity(new Intent(getActivity(), Cooperate.class));
                break;
            case R.id.ll_conn:
                startActivity(new Intent(getActivity(), ContactHostActivity.class));
                break;
            case R.id.ll_service:
                // Customer service opens in WAPActivity, chosen by the path kefu and passed the
                // name 客服 as extras.
                webIntent = new Intent(getActivity(), WAPActivity.class);
                webIntent.putExtra("path","kefu");
                webIntent.putExtra("name","客服");
                startActivity(webIntent);
                break;
            case R.id.ll_security:  //安全中心
                startActivity(new Intent(getActivity(), SafetyCenterActivity.class));
                break;
            case R.id.ll_set:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.service:
                startActivity(new Intent(getActivity(), ServiceActivity.class));
                break;
            case R.id.recommend:
                startActivity(new Intent(getActivity(), ShareRedpacketActivity.class));
                break;
            case R.id.registdriver:
                startActivity(new Intent(getActivity(), RegisterDriverActivity.class));
                break;
        }
    }
}
