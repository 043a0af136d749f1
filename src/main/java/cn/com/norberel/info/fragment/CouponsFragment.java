/*
 * Shows the signed-in client's vouchers as a paged list fetched from the NewClientVoucher web
 * service, and opens a help page from a button. onCreateView inflates the layout, init() finds the
 * list and button and creates the beans list, load() asks for the first page, and loadmore()
 * appends later pages when the list asks for more. Both requests read the client id and current
 * city through SPUtils and turn each RecordSet entry into a CoupBean added to beans. The adapter
 * holds that same beans list, so appending to it and calling notifyDataSetChanged is enough to
 * show new rows.
 */
package cn.com.norberel.info.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.norberel.R;
import cn.com.norberel.activity.WAPActivity;
import cn.com.norberel.bean.CoupBean;
import cn.com.norberel.ui.CustomListView;
import cn.com.norberel.utils.NoDoubleClickListener;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponsFragment extends Fragment {
    /**
     * The one list shared by load(), loadmore() and LvAdapter; in this class rows are only added
     * to it, never removed.
     */
    private List<CoupBean> beans;
    /**
     * Created when the first page arrives in load(); loadmore() only notifies it, so it stays null
     * until that first answer.
     */
    private LvAdapter adapter;
    private CustomListView lv;
    private Button btn;
    /**
     * Root of the inflated layout; init() looks up the list and button inside it, so it has to be
     * set before init() runs.
     */
    private View view;
    /**
     * pagenum holds the last page answered. load() resets it to 0 and loadmore() asks for the next
     * one, so pages go 0, 1, 2 and so on, with pagecount (10) records each.
     */
    private int pagecount=10;
    private int pagenum=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        view=inflater.inflate(R.layout.activity_coupons,null);
        // init() must come before load(), because load() and its callback use lv and beans, which
        // init() sets.
        init();
        load();
        // Each further page is requested through loadmore() when the list's footer asks for more.
        lv.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadmore();
            }
        });
        return view;
    }

    private void loadmore() {
        // Same parameters as load() apart from pagenum; leixing and the two order fields are sent
        // as fixed values, and "" is given to SPUtils as the default for the client id and city.
        HashMap<String,String>mp=new HashMap<String, String>();
        mp.put("client_id",(String)SPUtils.get(getActivity(), "CLIENTID", ""));
        mp.put("leixing","1");
        // The next page, so the first call after load() asks for page 1. pagenum advances only once
        // that page has been answered, so a failed page is asked again.
        mp.put("pagenum", ""+(pagenum+1));
        mp.put("pagecount", ""+pagecount);
        mp.put("order_type", "");
        mp.put("order_id", "");
        mp.put("cityname", (String)SPUtils.get(getActivity(), "CurrentCity", ""));
        Log.e("","=======map===="+mp);
        // The answer is parsed as JSON text whose RecordSet array holds one object per voucher.
        WebServiceUtils.callWebService(getActivity(), "NewClientVoucher", mp, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if(result!=null){
                    System.out.println("re==="+result.toString());
                    try{
                        JSONObject json=new JSONObject(result.toString());
                        // RecordSet is looked up again for every field; a missing key makes
                        // getString throw JSONException, which ends the loop, so vouchers added
                        // before it stay in beans while pagenum and the notification are skipped.
                        // An empty RecordSet still counts as an answered page.
                        for(int i=0;i<json.getJSONArray("RecordSet").length();i++){
                            CoupBean bean=new CoupBean();
                            bean.setId(json.getJSONArray("RecordSet").getJSONObject(i).getString("voucher_id"));
                            bean.setIsguoqi(json.getJSONArray("RecordSet").getJSONObject(i).getString("isguoqi"));
                            bean.setTime(json.getJSONArray("RecordSet").getJSONObject(i).getString("valueenddate"));
                            bean.setMaxMoney(json.getJSONArray("RecordSet").getJSONObject(i).getString("vouchermoney"));
                            bean.setType(json.getJSONArray("RecordSet").getJSONObject(i).getString("order_type"));
                            bean.setCity(json.getJSONArray("RecordSet").getJSONObject(i).getString("voucher_mame"));
                            bean.setType(json.getJSONArray("RecordSet").getJSONObject(i).getString("order_type"));
                            bean.setZuigaodikou(json.getJSONArray("RecordSet").getJSONObject(i).getString("zuigaodikou"));
                            bean.setZhekoutiaojian(json.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutiaojian"));
                            bean.setBm(json.getJSONArray("RecordSet").getJSONObject(i).getString("remark"));
                            bean.setZhekoutype(json.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutype"));
                            beans.add(bean);
                        }
                        // Example: after page 1 parses fully pagenum becomes 1, and the next
                        // loadmore() asks for page 2 with 10 records.
                        pagenum++;
                        // The new rows show only after this notification, since the adapter reads
                        // the same beans list.
                        adapter.notifyDataSetChanged();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // Also after a null result or a JSON error, so the footer can load again.
                lv.onLoadMoreComplete();
            }
        });
    }

    /**
     * Requests page 0 with the same parameters as loadmore(); unlike it, its answer creates the
     * adapter and binds it to the list instead of notifying an existing one.
     */
    private void load() {
        HashMap<String,String>mp=new HashMap<String, String>();
        mp.put("client_id",(String)SPUtils.get(getActivity(), "CLIENTID", ""));
        mp.put("leixing","1");
        mp.put("pagenum", "0");
        pagenum=0;
        mp.put("pagecount", ""+pagecount);
        mp.put("order_id", "");
        mp.put("order_type", "");
        mp.put("cityname", (String)SPUtils.get(getActivity(), "CurrentCity", ""));
        Log.e("","=======map===="+mp);
        WebServiceUtils.callWebService(getActivity(), "NewClientVoucher", mp, new WebServiceUtils.WebServiceCallBack() {
            @Override
            public void callBack(Object result) {
                if(result!=null){
                    System.out.println("re==="+result.toString());
                    try{
                        JSONObject json=new JSONObject(result.toString());
                        for(int i=0;i<json.getJSONArray("RecordSet").length();i++){
                            CoupBean bean=new CoupBean();
                            bean.setId(json.getJSONArray("RecordSet").getJSONObject(i).getString("voucher_id"));
                            bean.setIsguoqi(json.getJSONArray("RecordSet").getJSONObject(i).getString("isguoqi"));
                            bean.setZhekoutype(json.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutype"));
                            bean.setTime(json.getJSONArray("RecordSet").getJSONObject(i).getString("valueenddate"));
                            bean.setMaxMoney(json.getJSONArray("RecordSet").getJSONObject(i).getString("vouchermoney"));
                            bean.setType(json.getJSONArray("RecordSet").getJSONObject(i).getString("order_type"));
                            bean.setCity(json.getJSONArray("RecordSet").getJSONObject(i).getString("voucher_mame"));
                            bean.setType(json.getJSONArray("RecordSet").getJSONObject(i).getString("order_type"));
                            bean.setZuigaodikou(json.getJSONArray("RecordSet").getJSONObject(i).getString("zuigaodikou"));
                            bean.setZhekoutiaojian(json.getJSONArray("RecordSet").getJSONObject(i).getString("zhekoutiaojian"));
                            bean.setBm(json.getJSONArray("RecordSet").getJSONObject(i).getString("remark"));
                            beans.add(bean);
                        }
                        // Each answer to load() makes a new adapter over the same beans list and
                        // replaces any earlier one on the list view.
                        adapter=new LvAdapter(getActivity(),beans);
                        lv.setAdapter(adapter);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void init() {
        lv = (CustomListView) view.findViewById(R.id.lv);
        beans = new ArrayList<CoupBean>();
        btn = (Button) view.findViewById(R.id.button1);
        // onClick only forwards to the base class; the help page itself is opened from
        // onNoDoubleClick.
        btn.setOnClickListener(new NoDoubleClickListener(getActivity()) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                // Opens WAPActivity with a path and a name extra for the voucher usage help.
                Intent intent = new Intent(getActivity(), WAPActivity.class);
                intent.putExtra("path", "djj");
                intent.putExtra("name", "代金券使用说明");
                startActivity(intent);
            }

        });
    }

    /**
     * Holds the caller's list itself rather than a copy, so rows added to beans appear after
     * notifyDataSetChanged; an item's id is its position.
     */
    class LvAdapter extends BaseAdapter {
        private List<CoupBean> coupons;
        private Context context;

        public LvAdapter(Context context, List<CoupBean> beans) {
            this.coupons = beans;
            this.context = context;
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int i) {
            return coupons.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holer holer = null;
            // Rows are recycled: a new row is inflated and its text views cached in a Holer tag
            // only when no old view is passed in.
            if (view == null) {
                holer = new Holer();
                view = View.inflate(context,R.layout.lv_coupons,null);
                holer.tv1 = (TextView) view.findViewById(R.id.coupon_title);
                holer.tv3 = (TextView) view.findViewById(R.id.textView);
                holer.tv4 = (TextView) view.findViewById(R.id.textView2);
                holer.yu= (TextView) view.findViewById(R.id.coupon_price);
                holer.tvmoney= (TextView) view.findViewById(R.id.coupon_prices);
                view.setTag(holer);
            }
            else{
                holer = (Holer) view.getTag();
            }
            // zhekoutype picks how the amount is laid out: "1" or "2" puts the amount in tvmoney
            // with ￥ in yu, while "3", "4" or "5" puts the amount in yu with 折 in tvmoney. Any
            // other value leaves both views' text unchanged.
            if(coupons.get(i).getZhekoutype().equals("1")|coupons.get(i).getZhekoutype().equals("2")){
                holer.tvmoney.setText(coupons.get(i).getMaxMoney());
                holer.yu.setText("￥");
            }else if(coupons.get(i).getZhekoutype().equals("4")|coupons.get(i).getZhekoutype().equals("5")|coupons.get(i).getZhekoutype().equals("3")){
                holer.yu.setText(coupons.get(i).getMaxMoney());
                holer.tvmoney.setText("折");
            }
            holer.tv1.setText(coupons.get(i).getCity());
            holer.tv3.setText("有效期限 : " + coupons.get(i).getTime());
            holer.tv4.setText(coupons.get(i).getBm());

            return view;
        }
    }

    /**
     * Caches a row's views; getView sets only tv1, tv3, tv4, yu and tvmoney.
     */
    class Holer {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        RelativeLayout r1;
        TextView tv_yu,tvmoney;
        TextView tv5;
        ImageView iv;
        TextView tv6;
        LinearLayout ll;
        TextView yu;
    }
}
