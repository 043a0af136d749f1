/*
 * Shows the signed-in client's orders in a paging list filled from the "ClientOrder" web service.
 * getdata (run on every resume and on the title-bar refresh) asks for page 0 and installs a fresh
 * list and adapter, loadmore appends the next page to that list, and reload refills the same list
 * in place after a delete or cancel succeeds. beans and pagenum are shared by all three fetches,
 * and MyAdapter reads beans by reference. Each row's status text and its action buttons depend on
 * the order's cancel, settlement, type and state fields, and isMonth decides whether the row's
 * addresses are masked.
 */
package cn.com.norberel.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.norberel.R;
import cn.com.norberel.activity.FeeActivity;
import cn.com.norberel.bean.OrderBean;
import cn.com.norberel.carpool.WaitDriverActivity;
import cn.com.norberel.ui.CustomListView;
import cn.com.norberel.utils.AnimationUtil;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.DataFactory;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyActivity extends BaseActivity {


    /**
     * The paging list; its load-more callback drives loadmore and its row clicks open the order
     * detail.
     */
    private CustomListView LV;
    private MyAdapter adapter;
    private ImageView refresh;
    private LinearLayout ll_cjdd;
    private String type;
    /**
     * Rows on screen: replaced by getdata, appended to by loadmore, cleared and refilled by
     * reload.
     */
    private List<OrderBean> beans=new ArrayList<>();
    /**
     * Index of the last page loaded; getdata and reload reset it to 0 and loadmore raises it by
     * one per answered page.
     */
    private int pagenum=0;
    /**
     * Page size sent as "pagecount" on every list request.
     */
    private int pagecount=10;
    /**
     * Returns false when the two "yyyy-MM-dd HH:mm" times lie three or more calendar months apart,
     * counting only year and month and never days. Trailing text after the minutes, such as the
     * ":ss" in date, is ignored by parse(String). Example: start month index 10, end month index 1
     * of the next year gives 1 + (12 - 10) = 3, so false. Start index 2 and end index 4 in the
     * same year gives 2, so true.
     */
    public boolean isMonth(String timestart, String timeend) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date datestart=null;
        Date dateend=null;
        try {
            datestart = dfs.parse(timestart);
            dateend = dfs.parse(timeend);
            // getYear counts from 1900, so the difference is still the plain difference in
            // calendar years.
            int years=dateend.getYear()-datestart.getYear();
            // An end year earlier than the start year (years negative) matches no branch and ends
            // as true.
            if (years>1){
                return false;
            }else if (years==0){
                Log.e("","enddate="+dateend.getMonth()+"star"+datestart.getMonth());
                // In the same year an end month before the start month gives a negative count and
                // stays true.
                int months=dateend.getMonth()-datestart.getMonth();
                if (months>=3){
                    Log.e("","moth=123=");
                    return false;
                }
            }else if (years==1) {
                int months=dateend.getMonth()+(12-datestart.getMonth());
                if (months>=3){
                    return false;
                }
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey);

        // Creation time, kept for the whole life of the activity as the "now" that isMonth
        // compares against; a resume does not refresh it.
        SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
         date = df.format(new Date());// new Date()为获取当前系统时间
        // The list requests pass mcontext, and the first of them runs from onResume, after this
        // assignment.
        mcontext=this;
        refresh = (ImageView) findViewById(R.id.ivRight3);
        refresh.setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.llright)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh.startAnimation(AnimationUtil.RoteView());
                getdata();

            }
        });
        // LV is looked up in initView, so this call has to come before the listeners are attached
        // to LV below.
        initView();
        LV.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadmore();
            }
        });

        LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(JourneyActivity.this, OrderDetail.class);
                // The clicked position is shifted down by one before indexing beans, so list row 1
                // maps to beans[0].
                intent.putExtra("order_id",beans.get(position-1).getOrder_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the user comes back from a screen opened here,
        // so the list always restarts at page 0.
        getdata();
    }

    /**
     * Requests the next page and appends it to beans, which the current adapter holds. The adapter
     * exists only after a getdata reply has been handled.
     */
    private void loadmore() {
        HashMap<String, String> mp=new HashMap<>();
        mp.put("client_id", (String) SPUtils.get(this,"CLIENTID",""));
        // The next page: after getdata sets pagenum to 0, the first load-more requests page 1.
        // pagenum advances only once that page has been answered, so a failed page is asked again.
        mp.put("pagenum",""+(pagenum+1));
        mp.put("pagecount", ""+pagecount);
        // client_phone carries MOBILE only when CLIENTCHILDID is stored, non-empty and not the
        // literal text "null"; otherwise it is sent empty. getdata and reload build the same map.
        if (!TextUtils.isEmpty((String) SPUtils.get(this,"CLIENTCHILDID",""))){
            if (!((String) SPUtils.get(this,"CLIENTCHILDID","")).equals("null")){
                mp.put("client_phone", (String) SPUtils.get(this,"MOBILE",""));
            }else {
                mp.put("client_phone", "");
            }
        }else {
            mp.put("client_phone", "");
        }
        mp.put("leixing", "2");
        Log.e("","mp=="+mp);
        WebServiceUtils.callWebService(mcontext, "ClientOrder", mp, new WebServiceUtils.WebServiceCallBack() {


            @Override
            public void callBack(Object result) {
                Log.d("JinXingOrder====", "==" + result);
                // A null result or a missing "RecordSet" leaves beans and pagenum as they were.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        JSONArray array = object.getJSONArray("RecordSet");
                        beans.addAll(DataFactory.jsonToArrayList(array.toString(),OrderBean.class));
                        pagenum++;
                        adapter.notifyDataSetChanged();
                        Log.e("","beans=="+beans.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also after a null result or a JSON error, so the footer can load again.
                LV.onLoadMoreComplete();
            }
        });

    }

    /**
     * Requests page 0 with the same parameters as loadmore and, on a parsed reply, swaps in a new
     * list and a new adapter.
     */
    private void getdata(){
        HashMap<String, String> mp=new HashMap<>();
        mp.put("client_id", (String) SPUtils.get(this,"CLIENTID",""));
        mp.put("pagenum","0");
        // Reset when the request is sent rather than when it is answered, so a load-more issued
        // meanwhile asks for page 1.
        pagenum=0;
        mp.put("pagecount", ""+pagecount);
        if (!TextUtils.isEmpty((String) SPUtils.get(this,"CLIENTCHILDID",""))){
            if (!((String) SPUtils.get(this,"CLIENTCHILDID","")).equals("null")){
                mp.put("client_phone", (String) SPUtils.get(this,"MOBILE",""));
            }else {
                mp.put("client_phone", "");
            }
        }else {
            mp.put("client_phone", "");
        }
        mp.put("leixing", "2");
        Log.e("","mp=="+mp);
        WebServiceUtils.callWebService(mcontext, "ClientOrder", mp, new WebServiceUtils.WebServiceCallBack() {


            @Override
            public void callBack(Object result) {
                Log.d("JinXingOrder====", "==" + result);
                // On a null result or a JSON error the old rows stay on screen.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        JSONArray array = object.getJSONArray("RecordSet");
                        // Cleared only once the reply has parsed, which also empties it inside the
                        // adapter that still references it, until the new adapter is set below.
                        if (beans!=null){
                            beans.clear();
                        }


                        // beans now points at the parsed list, so later loadmore and reload calls
                        // act on this list, which the new adapter also holds.
                        beans = DataFactory.jsonToArrayList(array.toString(), OrderBean.class);
                        adapter = new MyAdapter(JourneyActivity.this, beans);
                        LV.setAdapter(adapter);
                        Log.e("","beans=="+beans.size());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Asks for page 0 like getdata, but refills the existing beans list and notifies the existing
     * adapter instead of setting a new one; delete and cancle call it after success.
     */
    private void reload(){
        HashMap<String, String> mp=new HashMap<>();
        mp.put("client_id", (String) SPUtils.get(this,"CLIENTID",""));
        mp.put("pagenum","0");
        pagenum=0;
        mp.put("pagecount", ""+pagecount);
        if (!TextUtils.isEmpty((String) SPUtils.get(this,"CLIENTCHILDID",""))){
            if (!((String) SPUtils.get(this,"CLIENTCHILDID","")).equals("null")){
                mp.put("client_phone", (String) SPUtils.get(this,"MOBILE",""));
            }else {
                mp.put("client_phone", "");
            }
        }else {
            mp.put("client_phone", "");
        }
        mp.put("leixing", "2");
        Log.e("","mp=="+mp);
        WebServiceUtils.callWebService(mcontext, "ClientOrder", mp, new WebServiceUtils.WebServiceCallBack() {


            @Override
            public void callBack(Object result) {
                Log.d("JinXingOrder====", "==" + result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        JSONArray array = object.getJSONArray("RecordSet");
                        if (beans!=null){
                            beans.clear();
                        }
                        // Rows from later pages are dropped, which matches pagenum having been
                        // reset to 0.
                        beans.addAll(DataFactory.jsonToArrayList(array.toString(), OrderBean.class));

                        adapter.notifyDataSetChanged();
                        Log.e("","beans=="+beans.size());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Sets up the title bar through Utils.Init and looks up the list and the ll_cjdd container.
     */
    private void initView() {
        Utils.Init(this, "我的订单");

        LV = (CustomListView) findViewById(R.id.LV);

        ll_cjdd = (LinearLayout)findViewById(R.id.ll_cjdd);

    }

    /**
     * Row views cached in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        TextView tv_type;
        TextView tv_state;
        TextView tv_time;
        TextView tv_start;
        TextView tv_end;
        TextView tv_cancle;
        TextView tv_delect;
        TextView tv_pj;
        TextView tv_js;
        TextView tv_ck;
    }
    /**
     * Current time as "yyyy-MM-dd HH:mm:ss", set in onCreate.
     */
    private String date;
    /**
     * Adapter over the order list. orders is the list passed in, held by reference, so changes made
     * to beans show after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        private Context context;
        private List<OrderBean> orders;

        public MyAdapter(Context context, List<OrderBean> orders) {
            this.context = context;
            this.orders = orders;
        }

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_order, null);
                viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                viewHolder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
                viewHolder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
                viewHolder.tv_start=(TextView)convertView.findViewById(R.id.tv_start);
                viewHolder.tv_end=(TextView)convertView.findViewById(R.id.tv_end);

                viewHolder.tv_cancle=(TextView)convertView.findViewById(R.id.tv_cancle);
                viewHolder.tv_delect=(TextView)convertView.findViewById(R.id.tv_delect);
                viewHolder.tv_pj=(TextView)convertView.findViewById(R.id.tv_pj);
                viewHolder.tv_js=(TextView)convertView.findViewById(R.id.tv_js);
                viewHolder.tv_ck=(TextView)convertView.findViewById(R.id.tv_ck);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_time.setText(orders.get(position).getOrder_time());
            viewHolder.tv_type.setText(orders.get(position).getOrder_type());
            // iscancel "1" marks the order cancelled, and only delete is offered. Otherwise
            // isquerenjiesuan "0" means in progress, and any other value means completed.
            if (orders.get(position).getIscancel().equals("1")){
                viewHolder.tv_state.setText("已取消");
                viewHolder.tv_delect.setVisibility(View.VISIBLE);
                viewHolder.tv_cancle.setVisibility(View.GONE);
                viewHolder.tv_js.setVisibility(View.GONE);
                viewHolder.tv_pj.setVisibility(View.GONE);
                viewHolder.tv_ck.setVisibility(View.GONE);
            }else {
                if (orders.get(position).getIsquerenjiesuan().equals("0")){
                    viewHolder.tv_state.setText("进行中");
                    // In-progress orders always offer the view button and never delete or
                    // evaluate; cancel and settle then depend on type and state.
                    viewHolder.tv_ck.setVisibility(View.VISIBLE);
                    viewHolder.tv_delect.setVisibility(View.GONE);
                    viewHolder.tv_pj.setVisibility(View.GONE);
                    // Delivery orders always show settle and offer cancel for states "-1", "0" and
                    // "5". Example: state "3" shows settle without cancel.
                    if (orders.get(position).getOrder_type().equals("配送")){
                       // The single | evaluates both equals calls; the result matches ||.
                       if (orders.get(position).getOrder_state().equals("-1")|orders.get(position).getOrder_state().equals("0")){
                           viewHolder.tv_cancle.setVisibility(View.VISIBLE);
                       }else if (orders.get(position).getOrder_state().equals("5")){
                           viewHolder.tv_cancle.setVisibility(View.VISIBLE);
                       }else {
                           viewHolder.tv_cancle.setVisibility(View.GONE);
                       }

                        viewHolder.tv_js.setVisibility(View.VISIBLE);
                    } else if (orders.get(position).getOrder_type().equals("拼车")){
                        if (orders.get(position).getOrder_state().equals("-1")|orders.get(position).getOrder_state().equals("0")){
                            viewHolder.tv_cancle.setVisibility(View.VISIBLE);
                            viewHolder.tv_js.setVisibility(View.GONE);
                        }else if (orders.get(position).getOrder_state().equals("3")){
                            viewHolder.tv_js.setVisibility(View.VISIBLE);
                            viewHolder.tv_cancle.setVisibility(View.GONE);
                        }else if (orders.get(position).getOrder_state().equals("5")){
                            viewHolder.tv_cancle.setVisibility(View.VISIBLE);
                            viewHolder.tv_js.setVisibility(View.GONE);
                        }else {
                            viewHolder.tv_cancle.setVisibility(View.GONE);
                            viewHolder.tv_js.setVisibility(View.GONE);
                        }

                    }else {
                        if (orders.get(position).getOrder_state().equals("-1")|orders.get(position).getOrder_state().equals("0")){
                            viewHolder.tv_cancle.setVisibility(View.VISIBLE);
                            viewHolder.tv_js.setVisibility(View.GONE);
                        }else if (orders.get(position).getOrder_state().equals("3")){
                            viewHolder.tv_js.setVisibility(View.VISIBLE);
                            viewHolder.tv_cancle.setVisibility(View.GONE);
                        }else if (orders.get(position).getOrder_state().equals("5")){
                            viewHolder.tv_cancle.setVisibility(View.VISIBLE);
                            viewHolder.tv_js.setVisibility(View.GONE);
                        }else {
                            viewHolder.tv_cancle.setVisibility(View.GONE);
                            viewHolder.tv_js.setVisibility(View.GONE);
                        }
                    }
                }else {
                    // Completed orders offer delete, plus evaluate unless ispingjia equals the
                    // evaluated label.
                    viewHolder.tv_state.setText("已完成");
                    viewHolder.tv_delect.setVisibility(View.VISIBLE);
                    viewHolder.tv_ck.setVisibility(View.GONE);
                    viewHolder.tv_cancle.setVisibility(View.GONE);
                    viewHolder.tv_js.setVisibility(View.GONE);
                    if (orders.get(position).getIspingjia().equals("已评价")){
                        viewHolder.tv_pj.setVisibility(View.GONE);
                    }else {
                        viewHolder.tv_pj.setVisibility(View.VISIBLE);
                    }

                }
            }
            // Addresses are shown when the end date is empty or the literal "null". Otherwise they
            // are shown only if isMonth finds the end date under three calendar months before
            // date; older orders get asterisks.
            if (!TextUtils.isEmpty(orders.get(position).getOrder_enddate())){
                if (!orders.get(position).getOrder_enddate().equals("null")){
                    if (isMonth(orders.get(position).getOrder_enddate(),date)){
                        viewHolder.tv_start.setText(orders.get(position).getStartaddress());
                        viewHolder.tv_end.setText(orders.get(position).getEndaddress());
                    }else {
                        viewHolder.tv_start.setText("***********");
                        viewHolder.tv_end.setText("***********");
                    }
                }else {
                    viewHolder.tv_start.setText(orders.get(position).getStartaddress());
                    viewHolder.tv_end.setText(orders.get(position).getEndaddress());
                }
            }else {
                viewHolder.tv_start.setText(orders.get(position).getStartaddress());
                viewHolder.tv_end.setText(orders.get(position).getEndaddress());
            }




            // Listeners are set again on every bind and capture this row's position, so a recycled
            // view acts on the order it now shows.
            viewHolder.tv_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setContentText("确定要删除吗？");
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.setCancelText("取消");
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();

                            // Runs after the user confirms; the list is refreshed only if the
                            // server reports success.
                            delete(orders.get(position).getOrder_id());

                        }
                    });
                    sweetAlertDialog.show();
                }
            });
            viewHolder.tv_pj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each target screen reads the order id under its own key: "id" here, "ord_id"
                    // for the fee and in-progress detail screens, and "order_id" for the
                    // wait-driver screen.
                    Intent i=new Intent(context,PJActivity.class);
                    i.putExtra("id",orders.get(position).getOrder_id());
                    startActivity(i);
                }
            });
            viewHolder.tv_js.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(JourneyActivity.this,FeeActivity.class);
                    intent.putExtra("ord_id",orders.get(position).getOrder_id());
                    startActivity(intent);
                }
            });
            viewHolder.tv_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Carpool orders open the wait-driver screen with the order, driver and
                    // car-route ids; other types open the in-progress detail screen.
                    if (orders.get(position).getOrder_type().equals("拼车")){
                        Intent i=new Intent(JourneyActivity.this, WaitDriverActivity.class);
                        i.putExtra("order_id",orders.get(position).getOrder_id());
                        i.putExtra("driver_id",orders.get(position).getDriver_id());
                        i.putExtra("id",orders.get(position).getCarrouteid());
                        startActivity(i);
                    }else {
                        Intent i=new Intent(JourneyActivity.this,OrderIngDetailActivity.class);
                        i.putExtra("ord_id",orders.get(position).getOrder_id());
                        startActivity(i);
                    }

                }
            });
            //取消
            viewHolder.tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setContentText("确定要取消吗？");
                    sweetAlertDialog.setTitleText("提示");
                    sweetAlertDialog.setConfirmText("确定");
                    sweetAlertDialog.setCancelText("取消");
                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Passes the order type as well, so cancle can clear the carpool flag
                            // on success.
                            cancle(orders.get(position).getOrder_id(),orders.get(position).getOrder_type());
                            sDialog.dismiss();

                        }
                    });
                    sweetAlertDialog.show();


                }
            });
            return convertView;
        }
    }
    /**
     * Sends the order id to "DeleteClientOrder" and reads msg from the first RecordSet entry. "1"
     * shows a toast and reloads page 0, and any other msg is shown in a dialog. A null result or a
     * JSON error, including an empty RecordSet, shows nothing.
     */
    private void delete(String order_id){
        HashMap<String, String> mp=new HashMap<>();
        mp.put("order_id", order_id);
        WebServiceUtils.callWebService(this, "DeleteClientOrder", mp, new WebServiceUtils.WebServiceCallBack() {


            @Override
            public void callBack(Object result) {
                if (result != null) {
                    System.out.println(result.toString());
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        JSONArray array = object.getJSONArray("RecordSet");
                        JSONObject object1 = array.getJSONObject(0);
                        String msg= object1.getString("msg");
                        if (msg.equals("1")) {
                            Toast.makeText(JourneyActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            //刷新
                            reload();

                        }  else {
                            Utils.getDialog(JourneyActivity.this,msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Sends the order id to "CancelClientOrder" and handles the reply the same way delete does.
     * type is declared final so the callback can read it.
     */
    private void cancle(String order_id,final String type){
        HashMap<String, String> mp=new HashMap<>();
        mp.put("order_id", order_id);
        Log.e("","===map==="+mp);

        WebServiceUtils.callWebService(this, "CancelClientOrder", mp, new WebServiceUtils.WebServiceCallBack() {


            @Override
            public void callBack(Object result) {
                if (result != null) {
                    Log.e("",result.toString());
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        JSONArray array = object.getJSONArray("RecordSet");
                        JSONObject object1 = array.getJSONObject(0);
                        String msg= object1.getString("msg");
                        if (msg.equals("1")) {
                            Toast.makeText(JourneyActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                            // After a carpool order is cancelled, the stored CARPOOL preference is
                            // set to "0" before the list reloads.
                            if (type.equals("拼车")){
                                SPUtils.put(JourneyActivity.this,"CARPOOL","0");
                            }
                            //刷新
                            reload();

                        }  else {
                            Utils.getDialog(JourneyActivity.this,msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
