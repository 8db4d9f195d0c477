/*
 * Shows a two-page ViewPager whose pages come from the same layout; each page's submit button
 * sends a login or a register request. A success hands the server's user to YLSDK.loginSuccess and
 * closes the screen, while a failure goes to YLSDK.loginError and leaves it open. The screen is
 * registered with YLSDK while it exists, so YLSDK.onDestroy can finish it.
 */
package com.zenrotor.sdkmaster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrotor.gamesdk.YLSDK;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.https.Result;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.view.newloginview.ViewPagerTabHead;
import com.zenrotor.sdkmaster.utils.MResource;
import com.zenrotor.sdkmaster.utils.MetricUtil;

import retrofit2.Call;

/**
 * The SDK's login screen: page 0 logs in, page 1 registers. Either closes the screen on success.
 */
public class LoginActivity extends Activity {
    /**
     * Indexed by page: TITLES sets the page count, so BUTTONS must be at least as long.
     */
    private static final String[] TITLES = {"账号登录", "快速注册"};
    private static final String[] BUTTONS = {"登录", "注册"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before content is set, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(YLSDK.getInstance().getActivityOrientation());
        setContentView(MResource.getIdByName(this, "layout", "huo_activity_login"));
        MetricUtil.setLoginWindowDisplayMode(this, 280, 0.9f, 0.9f, 0);
        // The pages are inflated once and kept; the adapter only adds and removes these same
        // views.
        final View[] pages = new View[TITLES.length];
        for (int i = 0; i < pages.length; i++) {
            final View page = getLayoutInflater().inflate(MResource.getIdByName(this, "layout", "huo_page_login"), null);
            Button submit = page.findViewById(MResource.getIdByName(this, "id", "huo_btn_submit"));
            submit.setText(BUTTONS[i]);
            // Fixed for each page when it is built: index 1 registers, index 0 logs in.
            final boolean register = i == 1;
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit(page, register);
                }
            });
            pages[i] = page;
        }
        ViewPager viewPager = findViewById(MResource.getIdByName(this, "id", "huo_vp_login"));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, so identity matches a view to its item.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view stays in pages, so swiping back adds it again with its typed text.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ViewPagerTabHead tabHead = findViewById(MResource.getIdByName(this, "id", "huo_tab_head"));
        tabHead.setViewPager(viewPager);
        YLSDK.getInstance().addScreen(this);
    }

    private String text(View page, String id) {
        // The text is trimmed, so a field of spaces counts as empty.
        return ((EditText) page.findViewById(MResource.getIdByName(this, "id", id))).getText().toString().trim();
    }

    private void submit(View page, boolean register) {
        String username = text(page, "huo_et_account");
        String password = text(page, "huo_et_pwd");
        // Empty input stops here with a toast and sends no request.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Mem mem = new Mem(username, password);
        Call<Result<User>> call = register ? NetworkApi.getInstance().reg(mem) : NetworkApi.getInstance().login(mem);
        call.enqueue(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User data, String msg) {
                YLSDK.getInstance().loginSuccess(data);
                // Finishes only after YLSDK has stored the user and told the listeners.
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                // An error leaves the screen open for another try; this screen shows no message
                // for it.
                YLSDK.getInstance().loginError(code, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters so YLSDK.onDestroy doesn't finish a screen that is already gone.
        YLSDK.getInstance().removeScreen(this);
        super.onDestroy();
    }
}
