/*
 * Builds a row of tab titles above a thin colored indicator bar and keeps both in step with a
 * ViewPager. setViewPager reads the adapter's page count and titles. It creates one clickable
 * title view per page, tagged with its index, and sizes the indicator to the stored width divided
 * by that count. During scrolling, onPageScrolled slides the indicator by moving its left margin,
 * and onPageSelected restyles the titles and tells the item listener. A tap on a title only sets
 * the pager's current item, so selection styling comes back through the pager callbacks.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrotor.sdkmaster.utils.LogX;
import com.zenrotor.sdkmaster.utils.RUtils;

import java.util.List;

public class ViewPagerTabHead extends LinearLayout implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    // 所有标题的容器
    protected LinearLayout linearLayout;
    private ViewPager viewPager;
    private ImageView indicatorView;
    private IOnItemClickListener listener;
    // 游标长度
    public int indicatorWidth;
    private int indicatorHeight;
    private int indicatorColor;
    private int textDefColor, textSelColor;
    // 标题文字大小
    protected float textSize;
    private int typeface = Typeface.BOLD;

    private Context mcontext;
    private int size;

    private int leftPadding;

    private int dwidth;

    public enum TitleItem {
        Wrap, Match
    }

    protected TitleItem item;
    /**
     * Pixel width the indicator track spans, read once in initView and split evenly among the
     * tabs.
     */
    protected int width;
    private int offset;

    public ViewPagerTabHead(Context context) {
        this(context, null);
    }

    public ViewPagerTabHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTabHead(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mcontext = context;
        width = DimensionUtil.getWidth(context);
        textDefColor = Color.rgb(143, 142, 146);
        textSelColor = Color.rgb(255, 255, 255);
        indicatorColor = Color.rgb(131, 96, 38);
        indicatorHeight = 1;
        textSize = 50;
        leftPadding = DimensionUtil.dpToPx(context, 10);
        linearLayout = new LinearLayout(context);
        // Weight 1 lets the title row take the space the indicator bar leaves.
        LinearLayout.LayoutParams parmsLinear = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parmsLinear.weight = 1;
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(parmsLinear);
        indicatorView = new ImageView(context);
        // The indicator starts 2 px wide and indicatorHeight (1 px) tall, with a 2 dp top gap.
        // setViewPager replaces the width once the tab count is known.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(2,
                indicatorHeight);
        parms.setMargins(0, DimensionUtil.dpToPx(mcontext, 2), 0, 0);
        indicatorView.setLayoutParams(parms);
        addView(linearLayout);
        addView(indicatorView);
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    /**
     * Read only inside setViewPager, so call this before binding the pager for the color to show.
     */
    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
    }

    public void setIndicatorVisibility(int visibility) {
        if (indicatorView != null) {
            indicatorView.setVisibility(visibility);
        }
    }

    public void setTextSize(float textsize) {
        this.textSize = textsize;
    }

    public void setTextDefColor(int textDefColor) {
        this.textDefColor = textDefColor;
    }

    public void setTextSelColor(int textSelColor) {
        this.textSelColor = textSelColor;
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, TitleItem.Match);
    }

    /**
     * Replaces title text only: passing -1 leaves colors, typeface and size as they are. titles
     * must hold at least as many entries as there are tabs, or get throws.
     */
    public void upData(List<String> titles) {
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = linearLayout.getChildAt(i);
            setTextOrColor(view, titles.get(i), -1, -1);
        }
    }

    @SuppressWarnings("deprecation")
    public void setViewPager(ViewPager viewPager, TitleItem titleItem) {
        item = titleItem;
        // A pager bound before is released, so selection is handled once.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        Context context = getContext();
        PagerAdapter adapter = viewPager.getAdapter();
        // The pager must already have an adapter. Its count at this moment fixes the number of
        // tabs until setViewPager is called again.
        size = adapter.getCount();
        // 计算游标宽度
        if (size > 0) {
            // Example: 1080 px over 3 pages gives a 360 px indicator. This is skipped on zero
            // pages to avoid dividing by zero.
            indicatorWidth = width / size;
        }
        linearLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = getItemView(context, i);// 获取头部标题
            view.setOnClickListener(this);
            // onClick reads this index tag back to pick the page.
            view.setTag(i);
            // Tab 0 is styled as selected here, whatever item the pager shows; only onPageSelected
            // changes that later.
            setTextOrColor(view, adapter.getPageTitle(i), i, 0);
            linearLayout.addView(view);// 添加进父容器
        }
        if (indicatorWidth > 0) {
            indicatorView.getLayoutParams().width = indicatorWidth;
            indicatorView.setBackgroundColor(indicatorColor);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Width 0 with weight 1 makes all tabs share the row equally. A subclass may return a
     * ViewGroup instead, and setTextOrColor then searches it for TextViews.
     */
    protected View getItemView(Context context, int i) {
        TextView textView = new TextView(context);
        textView.setSingleLine();// 单行显示
        LinearLayout.LayoutParams parmsLinear = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT);
        parmsLinear.weight = 1;
        textView.setLayoutParams(parmsLinear);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(textSize);
        textView.setTypeface(Typeface.defaultFromStyle(typeface));
        textView.setBackgroundResource(RUtils.drawable(context, "huo_select_p_white_bg"));
        return textView;
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) indicatorView
                .getLayoutParams();
        // With 360 px tabs, page 1 scrolled halfway puts the margin at 1.5 × 360 = 540 px.
        parms.leftMargin = (int) ((position + positionOffset) * indicatorWidth);
        indicatorView.setLayoutParams(parms);// 改变游标的位置
    }


    /**
     * 设置头部标题属性
     */
    private void setTextOrColor(View view, CharSequence text, int position,
                                int selectId) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Null text, as sent by onPageSelected, keeps the current title.
            if (text != null) {
                textView.setText(text);
            }
            // The matching tab gets the selected color, bold type and a size converted from 50 px;
            // the others get the default color, normal type and 40 px.
            if (position != -1 && selectId != -1) {
                if (position == selectId) {
                    textView.setTextColor(textSelColor);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimensionUtil.pxToSp(mcontext, 50));
                    textView.setSelected(true);
                } else {
                    textView.setTextColor(textDefColor);
                    textView.setSelected(false);
                    textView.setTypeface(null, Typeface.NORMAL);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DimensionUtil.pxToSp(mcontext, 40));
                }
            }
            LogX.d("tag", "w3");
        } else if (view instanceof ViewGroup) {
            ViewGroup cg = (ViewGroup) view;
            for (int i = 0; i < cg.getChildCount(); i++) {
                setTextOrColor(cg.getChildAt(i), text, position, selectId);
            }
        }
    }

    public int getDwidth() {
        return dwidth;
    }

    public void setDwidth(int dwidth) {
        this.dwidth = dwidth;
    }

    public interface IOnItemClickListener {
        void onItemClick(int i);
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

        // Restyles each tab against the new position and then notifies the listener, so the
        // listener fires for swipes as well as taps.
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = linearLayout.getChildAt(i);
            setTextOrColor(view, null, i, position);
        }

        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Holds the index tag set in setViewPager; the page change then returns through
        // onPageSelected.
        int i = (Integer) v.getTag();
        viewPager.setCurrentItem(i);
    }

    public void onDestroy() {
        this.viewPager = null;
        this.linearLayout = null;
        this.indicatorView = null;
        this.listener = null;
    }
}
