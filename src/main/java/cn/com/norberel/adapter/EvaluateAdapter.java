/*
 * Shows one evaluation per row from an FBean: third is a star rating, first is a phone number
 * shown masked, and second and fourth are plain text.
 */
package cn.com.norberel.adapter;

import android.content.Context;
import android.widget.RatingBar;

import cn.com.norberel.R;
import cn.com.norberel.bean.FBean;
import cn.com.norberel.utils.CommonAdapter;
import cn.com.norberel.utils.ViewHolder;

import java.util.List;

public class EvaluateAdapter extends CommonAdapter<FBean> {

    public EvaluateAdapter(Context context, List<FBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FBean fBean,int position) {
        // An empty rating string skips the RatingBar; otherwise it must parse as a float.
        if(!fBean.getThird().equals("")){
            float rating = Float.parseFloat(fBean.getThird());
            RatingBar rb = (RatingBar) holder.getView(R.id.rb);
            rb.setRating(rating);
        }
        // Only an 11-character value is masked, keeping the first three and last four characters,
        // so 13812345678 becomes 138****5678. Other lengths leave tv1 unset in this call.
        if(fBean.getFirst().length()==11){
            String mobile=fBean.getFirst();
            String maskNumber=mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length());
            holder.setText(R.id.tv1, maskNumber);
        }
        holder.setText(R.id.tv2, fBean.getSecond());
        holder.setText(R.id.tv3, fBean.getFourth());
    }
}
