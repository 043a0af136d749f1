/*
 * Caches a list row's inflated view and its child views so an adapter can reuse rows. get either
 * inflates a new row and stores the holder in that row's tag, or takes the holder back from a
 * recycled row's tag and updates its position. getView looks each id up once and keeps the result
 * in a SparseArray, and the setters return the holder so calls can be chained.
 */
package cn.com.norberel.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * CommonAdapter 的行视图缓存
 */
public class ViewHolder {

    /**
     * Id-to-view cache, filled lazily by getView and kept for as long as the row exists.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();
        this.mPosition = position;
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the tag is what lets get recover it when the list hands this row
        // back as convertView.
        mConvertView.setTag(this);
    }

    /**
     * 取得行的 ViewHolder，convertView 可复用时复用
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView is taken to have been made by this class; its tag holds the
        // holder, and only the position changes for the new item.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 按 id 取得控件
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setPic(int viewId, int drawableId) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 加载圆形头像，url 为服务器上的图片名
     */
    public ViewHolder setCricleImage(int viewId, String url, Context context) {
        ImageView view = (ImageView) getView(viewId);
        // The address is Consts.PHOTO joined with the name given, so a url of "a.jpg" loads
        // Consts.PHOTO + "a.jpg", which passes through GlideCircleTransform before it is set on
        // the view.
        Glide.with(context).load(Consts.PHOTO + url).transform(new GlideCircleTransform(context)).into(view);
        return this;
    }
}
