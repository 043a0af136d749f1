/*
 * Binds one driver per list row: trip count, years, name, state, star rating, distance, a rank
 * badge and a round portrait. Most text is shown as the bean gives it, while the rating and
 * distance strings are parsed to numbers before display.
 */
package cn.com.norberel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;

import cn.com.norberel.R;
import cn.com.norberel.bean.DriverListBean;
import cn.com.norberel.utils.CommonAdapter;
import cn.com.norberel.utils.ViewHolder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class DriverListAdapter extends CommonAdapter<DriverListBean> {

    private Context mcontext;

    public DriverListAdapter(Context context, List<DriverListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mcontext=context;
    }

    @Override
    public void convert(ViewHolder holder, DriverListBean bean,int position) {
        holder.setText(R.id.tvcount, "代驾 : " + bean.getDrivercount() + "次");
        holder.setText(R.id.tvyear, "驾龄 : " + bean.getDriveryear() + "年");
        holder.setText(R.id.tvname,bean.getDriverstar_name());
        holder.setText(R.id.tvState,bean.getState());
        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rb);
        ImageView ivDj= (ImageView) holder.getView(R.id.ivDj);
        // An empty rating string leaves the RatingBar as it was; any other value must parse as a
        // float.
        if(!bean.getXingji().equals("")){
            ratingBar.setRating(Float.parseFloat(bean.getXingji()));
        }
        if(!TextUtils.isEmpty(bean.getDriverdistance())){
            // The distance string is taken as kilometres and converted to metres through
            // BigDecimal to choose the unit.
            double km=Double.parseDouble(bean.getDriverdistance());
            BigDecimal kmDecimal= new BigDecimal(km);
            BigDecimal metresPerKm=new BigDecimal(1000);
            double metres=kmDecimal.multiply(metresPerKm).doubleValue();
            DecimalFormat df=new DecimalFormat("######0.0");
            // Below 1000 metres the value is truncated to whole metres, so "0.4567" gives 456.7
            // and shows 456米. Otherwise the kilometre value is formatted to one decimal, so "1.28"
            // shows 1.3公里.
            if(metres<1000){
                holder.setText(R.id.tvdistance, "距离: " + (int)metres+"米");
            }else{
                holder.setText(R.id.tvdistance, "距离: " + df.format(km)+"公里");
            }
        }else{
            // A null or empty distance still sets the label, so the row shows only the prefix.
            holder.setText(R.id.tvdistance, "距离: ");
        }
        // The rank label is matched against twelve fixed strings, each mapped to its own badge
        // drawable. An unmatched label leaves the badge background unchanged.
        String rank=bean.getJunxian();
        if(rank.equals("列兵")){
            ivDj.setBackgroundResource(R.mipmap.dj1);
        }else if(rank.equals("上等兵")){
            ivDj.setBackgroundResource(R.mipmap.shangdengbing);
        }else if(rank.equals("下士")){
            ivDj.setBackgroundResource(R.mipmap.xiashi);
        }else if(rank.equals("中士")){
            ivDj.setBackgroundResource(R.mipmap.zhongshi);
        }else if(rank.equals("上士")){
            ivDj.setBackgroundResource(R.mipmap.shangshi);
        }else if(rank.equals("少尉")){
            ivDj.setBackgroundResource(R.mipmap.shaowei);
        }else if(rank.equals("中尉")){
            ivDj.setBackgroundResource(R.mipmap.zhongwei);
        }else if(rank.equals("上尉")){
            ivDj.setBackgroundResource(R.mipmap.shangwei);
        }else if(rank.equals("少校")){
            ivDj.setBackgroundResource(R.mipmap.shaoxiao);
        }else if(rank.equals("中校")){
            ivDj.setBackgroundResource(R.mipmap.zhongxiao);
        }else if(rank.equals("上校")){
            ivDj.setBackgroundResource(R.mipmap.shangxiao);
        }else if(rank.equals("大校")){
            ivDj.setBackgroundResource(R.mipmap.daxiao);
        }
        // The picture value and the stored context are passed to the holder to fill ivTx.
        holder.setCricleImage(R.id.ivTx, bean.getDriver_pic(), mcontext);
    }
}
