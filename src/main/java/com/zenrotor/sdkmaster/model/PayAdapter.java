/*
 * Binds a list of PayType entries to RecyclerView rows, each showing an icon loaded with Glide, a
 * name, a choice marker and, on the first row only, text from InnerSdkManager. Layouts and view
 * ids are found by resource name through MResource using the static mContext, which the
 * constructor sets. A PayAdapter must therefore be built before any ViewHolder is created. Row
 * clicks go to an IPayChoiceListener with the row position, unless setPtbEnough(true) has been
 * called.
 */
package com.zenrotor.sdkmaster.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.LogX;
import com.zenrotor.sdkmaster.utils.MResource;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.ViewHolder> {
    private int width;
    private int benefitType = 0 ;
    /**
     * Static, so it is shared by every PayAdapter and read by the ViewHolder constructor; building
     * a new adapter replaces the context used for all holders created afterwards.
     */
    static Context mContext;
    private List<PayType> payTypes;
    /**
     * Defaults to false, so markers show and clicks pass through until setPtbEnough(true) is
     * called.
     */
    private boolean ptbEnough;
    private float gmCnt;
    public PayAdapter(Context context, int width, int benefitType, List<PayType> payTypes, float gmCnt){
        this.mContext=context;
        this.width = width;
        this.benefitType = benefitType;
        this.payTypes=payTypes;
        this.gmCnt = gmCnt;
    }

    @Override
    public int getItemCount() {
        // payTypes must be non-null; the count follows the list as it is when RecyclerView asks.
        return payTypes.size();
    }
    private IPayChoiceListener listener;
    public void setListener(IPayChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their marker until they are
     * bound again. The click check reads this field at click time, so clicks are affected at once.
     */
    public void setPtbEnough(boolean ptbEnough ){
        this.ptbEnough =ptbEnough;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
            PayType payType = payTypes.get(position);

        // Glide ties the request to mContext and loads the icon into the holder's ImageView.
        Glide.with(mContext).load(payType.getIcon()).into(holder.imageView);
        // The choice marker shows only when ptbEnough is false and the type is marked as chosen.
        int vis = (ptbEnough || !payType.isChoice()) ?
                View.INVISIBLE :View.VISIBLE ;
        holder.flChoice.setVisibility(vis);

        holder.tvPayName.setText(payType.getName());
        // Only row 0 gets discount text, taken from zfbData; the other rows clear it, since a
        // recycled holder may still show row 0's text.
        if (position == 0){//支付宝
            LogX.i("PayAdapter", InnerSdkManager.getInstance().zfbData);
            holder.tvPayZekou.setText(InnerSdkManager.getInstance().zfbData);
        } else {
            holder.tvPayZekou.setText("");
        }
        // A fresh listener is set on every bind and captures the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While ptbEnough is true, row clicks are dropped.
                if(listener!=null && !ptbEnough)
                    listener.click(position);
            }
        });

    }


    static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView tvPayName, tvPayZekou;
        FrameLayout flChoice;
        LinearLayout llRoot;
        public ViewHolder(View view) {
            super(view);

            // Each view is found by its resource name through MResource with the static mContext,
            // so mContext must already be set when a holder is built.
            imageView = view.findViewById(MResource.getIdByName(mContext,"id","huo_iv_pay"));
            tvPayName = view.findViewById(MResource.getIdByName(mContext,"id","huo_tv_pay_name"));
            tvPayZekou = view.findViewById(MResource.getIdByName(mContext,"id","huo_tv_pay_zekou"));
            flChoice = view.findViewById(MResource.getIdByName(mContext,"id","huo_ll_choice"));
            llRoot = view.findViewById(MResource.getIdByName(mContext,"id","ll_root"));

        }
    }


    @Override
    public PayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout params from the XML are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","huo_item_pay"),null);
        return new ViewHolder(view);
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface IPayChoiceListener{
        void click(int position);
    }
}
