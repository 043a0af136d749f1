/*
 * Fills each list row with the pricing of one delivery vehicle type from a ShoufeiBiaoZhunBean.
 * The CommonAdapter base is given the context, data list and row layout, and calls convert for
 * each row with its ViewHolder.
 */
package cn.com.norberel.adapter;

import android.content.Context;

import cn.com.norberel.R;
import cn.com.norberel.bean.ShoufeiBiaoZhunBean;
import cn.com.norberel.utils.CommonAdapter;
import cn.com.norberel.utils.ViewHolder;

import java.util.List;

public class DispatchingAdapter extends CommonAdapter<ShoufeiBiaoZhunBean> {

    private Context mcontext;

    public DispatchingAdapter(Context context, List<ShoufeiBiaoZhunBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mcontext=context;
    }

    @Override
    public void convert(ViewHolder holder, ShoufeiBiaoZhunBean data,int position) {
        // The vehicle code picks the row's icon and title. Only "0", "1" and "3" are matched, and
        // any other code sets nothing during this call.
        String carmode=data.getCarmode();
        if(carmode.equals("0")){
            holder.setPic(R.id.head,R.mipmap.icon_scar);
            holder.setText(R.id.title,"小件配送");
            // The base price, base distance and per-kilometre extra charge come straight from the
            // bean's strings, so the three branches differ only in icon and title.
            holder.setText(R.id.s_price,data.getJichujiage());
            holder.setText(R.id.s_distance,"("+data.getJichugonglishu()+"公里)");
            holder.setText(R.id.s_mroeprice,"超公里数："+data.getMeichaochugonglishujiage()+"元/每公里");
        }else if(carmode.equals("1")){
            holder.setPic(R.id.head,R.mipmap.xiaohuo);
            holder.setText(R.id.title,"小货配送");
            holder.setText(R.id.s_price,data.getJichujiage());
            holder.setText(R.id.s_distance,"("+data.getJichugonglishu()+"公里)");
            holder.setText(R.id.s_mroeprice,"超公里数："+data.getMeichaochugonglishujiage()+"元/每公里");
        }else if(carmode.equals("3")){
            holder.setPic(R.id.head,R.mipmap.icon_bcar);
            holder.setText(R.id.title,"货车配送");
            holder.setText(R.id.s_price,data.getJichujiage());
            holder.setText(R.id.s_distance,"("+data.getJichugonglishu()+"公里)");
            holder.setText(R.id.s_mroeprice,"超公里数："+data.getMeichaochugonglishujiage()+"元/每公里");
        }
    }
}
