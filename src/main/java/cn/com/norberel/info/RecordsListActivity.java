/*
 * Shows the client's transaction records. onCreate calls init, which sets the title, finds the
 * ListView and creates the empty beans list. It then calls load, which asks the
 * "ClientRechageMoney" service for the records of the stored CLIENTID. Each RecordSet entry is
 * copied into the eight positional fields of an FBean, and lvAdapter turns each FBean into a row
 * whose type label depends on the third and eighth fields. init must run before load, since load
 * appends to beans and sets the adapter on lv.
 */
package cn.com.norberel.info;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.bean.FBean;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录界面
 *
 */
public class RecordsListActivity extends BaseActivity {
    private Dialog dialog;
    /**
     * Created in init and filled only in load; the adapter shares this same list object.
     */
    private List<FBean> beans;
    private ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        //初始化控件
        init();
        //联网获取数据刷新UI
        load();
    }

    private void load() {
        HashMap<String,String>map=new HashMap<>();
        // The client id is read through SPUtils under "CLIENTID" and is an empty string when
        // nothing is stored. pagenum and pagecount are sent empty.
        map.put("Client_ID",(String)SPUtils.get(this,"CLIENTID",""));
        map.put("pagenum","");
        map.put("pagecount","");
        WebServiceUtils.callWebService(RecordsListActivity.this, "ClientRechageMoney", map, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                // On a null result nothing is added and no adapter is set, so the list stays
                // empty.
                if(result!=null){
                    Log.e("","result=="+result);
                    JSONObject json;
                    try {
                        json = new JSONObject(result.toString());
                        // Field mapping: first rechargedate, second rechargemoney, third
                        // rechargetype, fourth shiyongname, fifth shiyongphone, sixth
                        // order_number, seventh daijinquanmoney, eighth xiaofeileixing. The
                        // adapter depends on this order.
                        for (int i = 0; i < json.getJSONArray("RecordSet").length(); i++) {
                            FBean bean=new FBean();
                            bean.setFirst(json.getJSONArray("RecordSet").getJSONObject(i).getString("rechargedate"));
                            bean.setSecond(json.getJSONArray("RecordSet").getJSONObject(i).getString("rechargemoney"));
                            bean.setThird(json.getJSONArray("RecordSet").getJSONObject(i).getString("rechargetype"));
                            bean.setFourth(json.getJSONArray("RecordSet").getJSONObject(i).getString("shiyongname"));
                            bean.setFifth(json.getJSONArray("RecordSet").getJSONObject(i).getString("shiyongphone"));
                            bean.setSixth(json.getJSONArray("RecordSet").getJSONObject(i).getString("order_number"));
                            bean.setSeventh(json.getJSONArray("RecordSet").getJSONObject(i).getString("daijinquanmoney"));
                            bean.setEighth(json.getJSONArray("RecordSet").getJSONObject(i).getString("xiaofeileixing"));
                            // Entries are appended without clearing. beans holds a single reply
                            // because load runs only once, from onCreate.
                            beans.add(bean);
                        }
                        // Set after the loop. If a getString throws for a missing key, the beans
                        // added so far stay in the list but no adapter is set.
                        lv.setAdapter(new lvAdapter(RecordsListActivity.this, beans));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void init() {
        Utils.Init(this, "交易记录");
        lv = (ListView) findViewById(R.id.listView1);
        beans=new ArrayList<>();
    }

    /**
     * 自定义适配器
     *
     */
    class lvAdapter extends BaseAdapter {
        private Context context;
        private List<FBean> beans ;
        /**
         * Holds the list passed in, which is the activity's beans list itself.
         */
        public lvAdapter(Context context, List<FBean> beans) {
            this.context=context;
            this.beans=beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view argument is ignored.
            // Because of this, a view that the logic below leaves untouched shows its layout text,
            // not a previous row's value.
            View row= View.inflate(context,R.layout.lv_records, null);

            TextView tvtype=(TextView)row.findViewById(R.id.tvtype);
            TextView tvtime=(TextView)row.findViewById(R.id.tvtime);
            LinearLayout ll=(LinearLayout)row.findViewById(R.id.ll);
            TextView tvmoney=(TextView)row.findViewById(R.id.tvmoney);
            final TextView tvname=(TextView)row.findViewById(R.id.tv_name);
            TextView tvphone= (TextView) row.findViewById(R.id.tv_phone);
            TextView tvnum=(TextView)row.findViewById(R.id.tvnum);
            TextView tv_djj= (TextView) row.findViewById(R.id.tv_djj);
            tvphone.setText("使用人电话 : "+(beans.get(i).getFifth()));
            tvtime.setText(beans.get(i).getFirst());
            tvmoney.setText(beans.get(i).getSecond());
            // The label depends on third first. For third "1", "2" and "3" it also depends on
            // eighth. For "10", "7", "9" and "5" only third is used, and "11" splits on whether
            // eighth is "6". Any other pair sets nothing and tvtype keeps its layout text; for
            // example, third "2" with eighth "1" matches no branch.
            if(beans.get(i).getThird().equals("1")){
                if(beans.get(i).getEighth().equals("1")){
                    tvtype.setText("充值卡充值");
                }else if(beans.get(i).getEighth().equals("2")){
                    tvtype.setText("微信充值");
                }else if(beans.get(i).getEighth().equals("3")){
                    tvtype.setText("支付宝充值");
                }else if(beans.get(i).getEighth().equals("4")){
                    tvtype.setText("银联充值");
                }else if(beans.get(i).getEighth().equals("5")){
                    tvtype.setText("现金充值");
                }else if(beans.get(i).getEighth().equals("6")){
                    tvtype.setText("账户消费");
                }
            }else if(beans.get(i).getThird().equals("2")){
                if(beans.get(i).getEighth().equals("5")){
                    tvtype.setText("现金消费");
                }else if(beans.get(i).getEighth().equals("6")){
                    tvtype.setText("账户消费");
                }else if(beans.get(i).getEighth().equals("3")){
                    tvtype.setText("支付宝消费");
                }else if(beans.get(i).getEighth().equals("2")){
                    tvtype.setText("微信消费");
                }
            }else if(beans.get(i).getThird().equals("3")){
                if(beans.get(i).getEighth().equals("3")){
                    tvtype.setText("提现");
                }else if(beans.get(i).getEighth().equals("4")){
                    tvtype.setText("扣款");
                }else if(beans.get(i).getEighth().equals("5")){
                    tvtype.setText("提成");
                }else if(beans.get(i).getEighth().equals("6")){
                    tvtype.setText("从司机账户扣司机收现金");
                }else if(beans.get(i).getEighth().equals("7")){
                    tvtype.setText("客户少给钱从现金找零");
                }else if(beans.get(i).getEighth().equals("8")){
                    tvtype.setText("扣保险");
                }
            }else if(beans.get(i).getThird().equals("10")){
                tvtype.setText("扣保险");
            }else if(beans.get(i).getThird().equals("7")){
                tvtype.setText("返客户现金");
            }else if(beans.get(i).getThird().equals("11")){
                if(beans.get(i).getEighth().equals("6")){
                    tvtype.setText("客户退款(账户)");
                }else{
                    tvtype.setText("客户退款(其他)");
                }
            }else if(beans.get(i).getThird().equals("9")){
                tvtype.setText("返推荐客户");
            }else if(beans.get(i).getThird().equals("5")){
                tvtype.setText("返合作伙伴");
            }
            // The order number is wrapped in parentheses only when it is non-empty; an empty one
            // leaves tvnum with its layout text.
            if(!beans.get(i).getSixth().equals("")) {
                tvnum.setText("(" + beans.get(i).getSixth() + ")");
            }
            // The voucher row ll_djj is hidden when the value is empty or exactly "0.00". Any
            // other string, including "0", is shown inside the label text.
            if(beans.get(i).getSeventh().equals("")){
                LinearLayout ll1= (LinearLayout) row.findViewById(R.id.ll_djj);
                ll1.setVisibility(View.GONE);
            }else{
                if(beans.get(i).getSeventh().equals("0.00")){
                    LinearLayout ll2= (LinearLayout) row.findViewById(R.id.ll_djj);
                    ll2.setVisibility(View.GONE);
                }else{
                    tv_djj.setText("代金券消费"+beans.get(i).getSeventh()+"元");
                }
            }
            // Backgrounds alternate by position: rows 0, 2, 4 are white, and rows 1, 3, 5 use the
            // e6 colour.
            if(i%2==0){
                ll.setBackgroundColor(getResources().getColor(R.color.white));
            }else{
                ll.setBackgroundColor(getResources().getColor(R.color.e6));
            }
            return row;
        }
    }
}
