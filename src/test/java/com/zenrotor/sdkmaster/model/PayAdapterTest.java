/*
 * Checks how PayAdapter shows the selected pay type, forwards row clicks and fills in the discount
 * text. Rows are created and bound by hand, without any layout pass, and their views are looked up
 * through MResource ids. When setPtbEnough(true) is set, a rebind hides the choice mark and later
 * clicks are dropped. The discount text comes from the global InnerSdkManager.zfbData, so the test
 * resets that field when it ends.
 */
package com.zenrotor.sdkmaster.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.utils.MResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayAdapterTest {
    @Test
    public void payAdapterMarksTheChoiceAndDropsClicksWhenPtbIsEnough() {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        List<PayType> types = new ArrayList<>();
        // Gson fills in only name and choice, which are the only fields this test needs.
        types.add(gson.fromJson("{\"name\":\"A\",\"choice\":true}", PayType.class));
        types.add(gson.fromJson("{\"name\":\"B\",\"choice\":false}", PayType.class));
        PayAdapter adapter = new PayAdapter(context, 800, 0, types, 0);
        List<Integer> clicks = new ArrayList<>();
        // The listener receives the adapter position of the clicked row.
        adapter.setListener(clicks::add);
        RecyclerView parent = new RecyclerView(context);
        PayAdapter.ViewHolder[] rows = new PayAdapter.ViewHolder[2];
        for (int i = 0; i < 2; i++) {
            // The RecyclerView serves only as the inflation parent; the holders are never attached
            // to it.
            rows[i] = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(rows[i], i);
        }
        FrameLayout choice = rows[0].itemView.findViewById(MResource.getIdByName(context, "id", "huo_ll_choice"));
        assertEquals(View.VISIBLE, choice.getVisibility());
        // Row 1 uses the same view id, and its choice mark is hidden because its type has choice
        // false.
        assertEquals(View.INVISIBLE, rows[1].itemView.findViewById(choice.getId()).getVisibility());
        rows[1].itemView.performClick();
        assertEquals(List.of(1), clicks);

        adapter.setPtbEnough(true);
        adapter.onBindViewHolder(rows[0], 0);
        // The view is the same object found before the rebind, so the rebind has hidden the mark
        // even on the selected row.
        assertEquals(View.INVISIBLE, choice.getVisibility());
        rows[0].itemView.performClick();
        // With ptb enough, clicking row 0 adds nothing, and the list still holds only the earlier
        // click on row 1.
        assertEquals(List.of(1), clicks);

        InnerSdkManager.getInstance().zfbData = "9.5折";
        adapter.onBindViewHolder(rows[0], 0);
        TextView discount = rows[0].itemView.findViewById(MResource.getIdByName(context, "id", "huo_tv_pay_zekou"));
        assertEquals("9.5折", discount.getText().toString());
        adapter.onBindViewHolder(rows[0], 1);
        // Binding position 1 into the same holder clears the discount text, so only position 0
        // shows zfbData.
        assertEquals("", discount.getText().toString());
        // InnerSdkManager is a singleton, so the value would otherwise carry into later tests.
        InnerSdkManager.getInstance().zfbData = "";
    }
}
