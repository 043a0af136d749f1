/*
 * Shows the logged-in client's messages as a paged list. load requests page 0 of NewsList for the
 * CLIENTID and CurrentCity saved at login, replaces the list, builds a new MsgAdapter and sets the
 * item click handler. loadmore runs from the list's load-more callback, requests the next page and
 * appends it to the same list. pagenum records the last page appended, and tapping an item opens
 * WAPActivity for that message.
 */
package cn.com.norberel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.norberel.R;
import cn.com.norberel.adapter.MsgAdapter;
import cn.com.norberel.bean.FBean;
import cn.com.norberel.ui.CustomListView;
import cn.com.norberel.utils.BaseActivity;
import cn.com.norberel.utils.SPUtils;
import cn.com.norberel.utils.Utils;
import cn.com.norberel.utils.WebServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
    private CustomListView lv;
    private MsgAdapter adapter;
    /**
     * Shared by both requests and the adapter: load clears it, loadmore appends to it, and item
     * clicks index into it.
     */
    private List<FBean> list = new ArrayList<>();
    /**
     * Index of the last page already in list, starting at 0. For example, after load it is 0; the
     * next loadmore asks for page 1 and, once that page is appended, sets it to 1.
     */
    private int pagenum = 0;
    /**
     * Page size sent with every request.
     */
    private int pagecount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mcontext = this;
        initView();
        load();
    }

    /**
     * 初始化消息列表
     */
    private void load() {
        HashMap<String, String> map = new HashMap<>();
        // news_type "2" and the empty drivercityid match loadmore, so both requests page through
        // the same results.
        map.put("news_type", "2");
        map.put("pagenum", "0");
        // Resetting this here lets a later loadmore continue from page 1 even if load runs again.
        pagenum = 0;
        map.put("pagecount", "" + pagecount);
        map.put("receiverperson", (String) SPUtils.get(mcontext, "CLIENTID", ""));
        map.put("cityname", (String) SPUtils.get(mcontext, "CurrentCity", ""));
        map.put("drivercityid", "");
        WebServiceUtils.callWebService(mcontext, "NewsList", map, new
                WebServiceUtils.WebServiceCallBack() {
                    @Override
                    public void callBack(Object result) {
                        if (result != null) {
                            // Old entries are dropped only once a reply arrives, so a null reply
                            // keeps what was already shown.
                            if (list != null) {
                                list.clear();
                            }
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                // Each RecordSet row becomes an FBean: first holds news_id, second
                                // news_date, third news_title and fourth state. A row missing any
                                // of these keys throws a JSONException, which is only logged.
                                for (int i = 0; i < json.getJSONArray("RecordSet").length(); i++) {
                                    FBean bean = new FBean();
                                    bean.setFirst(json.getJSONArray("RecordSet").getJSONObject(i)
                                            .getString("news_id"));
                                    bean.setSecond(json.getJSONArray("RecordSet").getJSONObject(i)
                                            .getString("news_date"));
                                    bean.setThird(json.getJSONArray("RecordSet").getJSONObject(i)
                                            .getString("news_title"));
                                    bean.setFourth(json.getJSONArray("RecordSet").getJSONObject(i)
                                            .getString("state"));
                                    list.add(bean);
                                }
                                // A new adapter is built on every load. loadmore later calls
                                // notifyDataSetChanged on this instance, so it expects load's
                                // reply to have arrived first.
                                adapter = new MsgAdapter(MessageActivity.this, list, R.layout
                                        .item_lv_message);
                                lv.setAdapter(adapter);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int
                                            position, long id) {

                                        Intent intent = new Intent(MessageActivity.this,
                                                WAPActivity.class);
                                        // The clicked position is reduced by one before indexing
                                        // list, so position 1 opens list.get(0). The id is passed
                                        // as newid, the title as name, and path is "news".
                                        intent.putExtra("newid", list.get(position - 1)
                                                .getFirst());
                                        intent.putExtra("name", list.get(position - 1).getThird());
                                        intent.putExtra("path", "news");
                                        startActivity(intent);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void initView() {
        Utils.Init(this, "消息");
        lv = (CustomListView) findViewById(R.id.lv);
        lv.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadmore();
            }
        });

    }

    /**
     * 加载更多
     */
    private void loadmore() {
        HashMap<String, String> map = new HashMap<>();
        map.put("news_type", "2");
        // 下一页；只有应答成功后页码才前进，失败时下次重试同一页
        map.put("pagenum", "" + (pagenum + 1));
        map.put("pagecount", "" + pagecount);
        map.put("receiverperson", (String) SPUtils.get(mcontext, "CLIENTID", ""));
        map.put("cityname", (String) SPUtils.get(mcontext, "CurrentCity", ""));
        map.put("drivercityid", "");
        WebServiceUtils.callWebService(mcontext, "NewsList", map, new
                WebServiceUtils.WebServiceCallBack() {
                    @Override
                    public void callBack(Object result) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                // Rows are appended after the existing ones, in the same field
                                // order as in load.
                                for (int i = 0; i < json.getJSONArray("RecordSet").length(); i++) {
                                    FBean bean = new FBean();
                                    bean.setFirst(json.getJSONArray("RecordSet").getJSONObject(i)
                                            .getString("news_id"));
                                    bean.setSecond(json.getJSONArray("RecordSet").getJSONObject(i)
                                            .getString("news_date"));
                                    bean.setThird(json.getJSONArray("RecordSet").getJSONObject(i)
                                            .getString("news_title"));
                                    bean.setFourth(json.getJSONArray("RecordSet").getJSONObject(i)
                                            .getString("state"));
                                    list.add(bean);
                                }
                                pagenum++;
                                // The adapter holds this same list, so notifying it shows the
                                // appended rows without rebuilding the adapter.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for every reply, whether null, malformed or parsed, so the list
                        // is told that each load-more attempt has ended.
                        lv.onLoadMoreComplete();
                    }
                });
    }
}
