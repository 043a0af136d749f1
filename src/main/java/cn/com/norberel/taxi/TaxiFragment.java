package cn.com.norberel.taxi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.norberel.R;

/**
 * 出租车: not open yet, shows the same notice as UnOpenActivity.
 */
public class TaxiFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_un_open, container, false);
        // A tab has nothing to go back to.
        view.findViewById(R.id.llleft).setVisibility(View.GONE);
        return view;
    }
}
