package cn.com.norberel.info.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.norberel.R;
import cn.com.norberel.info.AllPriceActivity;
import cn.com.norberel.utils.Consts;
import cn.com.norberel.utils.SPUtils;

/**
 * 收费标准 page of AllPriceActivity for one order type in AllPriceActivity.city (type 1, 代驾).
 * PriceFragment2..4 only give their own type. The page is loaded again when the city has changed.
 */
public class PriceFragment extends Fragment {

    private View view;
    private WebView wb;
    /** The city the page was last loaded for. */
    private String loadedCity;

    /**
     * shoufeileixing of this page.
     */
    protected String getType() {
        return "1";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_price, container, false);
        wb = (WebView) view.findViewById(R.id.webView1);
        WebSettings webSettings = wb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
                super.onReceivedError(v, errorCode, description, failingUrl);
                // On a load error the web view is hidden and the ll layout is shown in its place.
                wb.setVisibility(View.GONE);
                view.findViewById(R.id.ll).setVisibility(View.VISIBLE);
            }
        });
        load();
        return view;
    }

    /**
     * AllPriceActivity changes its static city when CityActivity answers; the page follows it when
     * the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadedCity == null || !loadedCity.equals(AllPriceActivity.city)) {
            load();
        }
    }

    /**
     * Builds the query as WAPActivity does for its "price" page.
     */
    private void load() {
        loadedCity = AllPriceActivity.city;
        wb.setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll).setVisibility(View.GONE);
        wb.loadUrl(Consts.PRICE + "type=" + getType() + "&cityname=" + AllPriceActivity.city
                + "&lng=" + (String) SPUtils.get(getActivity(), "ADDLON", "") + "&lat=" + (String) SPUtils.get(getActivity(), "ADDLAT", ""));
    }
}
