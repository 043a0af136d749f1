/*
 * Lists messages, showing each FBean's third value as the row title and its second value as the
 * time text. First and fourth are not used.
 */
package cn.com.norberel.adapter;

import android.content.Context;

import cn.com.norberel.R;
import cn.com.norberel.bean.FBean;
import cn.com.norberel.utils.CommonAdapter;
import cn.com.norberel.utils.ViewHolder;

import java.util.List;

public class MsgAdapter extends CommonAdapter<FBean> {

    public MsgAdapter(Context context, List<FBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FBean fBean,int position) {
        holder.setText(R.id.tvtitle, fBean.getThird());
        holder.setText(R.id.tvtime, fBean.getSecond());
    }
}
