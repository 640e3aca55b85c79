/*
 * Shows a swipeable onboarding sequence of animated GIF pages with captions, then leaves it.
 * onCreate builds a ViewPagerAdapter whose binder inflates each page and loads its GIF through
 * Glide. The load listener stores the decoded drawable in the ImageView's tag, and the page-change
 * listener reads that tag to start the animation. The page indicator is tied to the same pager and
 * sized from guideRes. The start button appears on the last page; it marks the guide as shown,
 * opens MainActivity only if checkLogin passes, and always finishes.
 */
package com.zenbelor.epin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.view.ViewPagerPoint;
import com.zenbelor.epin.MainActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.adapter.ViewPagerAdapter;
import com.zenbelor.epin.common.UserSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.vp_point)
    ViewPagerPoint vpPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        // The array order sets the page order, so the last entry (index guideRes.length - 1 = 4)
        // is the page that shows btnStart.
        final Integer[] guideRes = {R.drawable.guide3, R.drawable.guide2, R.drawable.guide4, R.drawable.guide_xiezuo, R.drawable.guide1};
        // Captions are keyed by drawable id so bindView can look one up from the page item; guide1
        // maps to an empty caption.
        final Map<Integer, String> descs = new HashMap<>();
        descs.put(R.drawable.guide1, "");
        descs.put(R.drawable.guide2, "轻松定制出行计划\n少走弯路");
        descs.put(R.drawable.guide3, "随时随地制作\n我的个性地图");
        descs.put(R.drawable.guide4, "一键种草分享\n摆脱重复 提高效率");
        descs.put(R.drawable.guide_xiezuo, "多人协作创建行程\n实时沟通高效规划");
        // Declared final because the page-change listener below reads cached page views from this
        // adapter.
        final ViewPagerAdapter adapter = new ViewPagerAdapter<>(new ViewPagerAdapter.PageBinder<Integer>() {
            @Override
            public View createView() {
                return View.inflate(activity, R.layout.layout_guide, null);
            }

            @Override
            public void bindView(View view, Integer item, final int position) {
                final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                TextView textView = (TextView) view.findViewById(R.id.tv_text);
                textView.setText(descs.get(item));
                Glide.with(activity)
                        .load(item)
                        .asGif()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .listener(new RequestListener<Integer, GifDrawable>() {
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Integer model, Target<GifDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                DebugLog.lookDebug("onResourceReady");
                                // Returning true below means Glide does not place the drawable
                                // itself, so it is set here and also kept in the tag that
                                // onPageSelected reads.
                                imageView.setImageDrawable(resource);
                                imageView.setTag(R.id.image_path_tag, resource);
                                resource.setLoopCount(1);
                                // A page bound while another is current, for example position 2
                                // while the pager shows 1, stays stopped until onPageSelected
                                // starts it; the current page starts at once and plays a single
                                // loop.
                                if (position != viewPager.getCurrentItem()) {
                                    resource.stop();
                                } else {
                                    resource.start();
                                }
                                return true;
                            }

                            @Override
                            public boolean onException(Exception e, Integer model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(imageView);
            }
        }, Arrays.asList(guideRes));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Restarts the page's GIF and shows the start button only on the last page.
            @Override
            public void onPageSelected(int position) {
                // The tag is still null if the GIF has not finished loading; such a page is then
                // started by onResourceReady, which compares position with the current item.
                View itemView = adapter.getCachedView(position);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                if (imageView.getTag(R.id.image_path_tag) != null) {
                    GifDrawable resource = (GifDrawable) imageView.getTag(R.id.image_path_tag);
                    resource.start();
                }
                if (position == guideRes.length - 1) {
                    btnStart.setVisibility(View.VISIBLE);
                } else {
                    btnStart.setVisibility(View.GONE);
                }
            }
        });
        // One indicator dot per entry in guideRes.
        vpPoint.setViewPager(viewPager, R.drawable.selector_welcome_point, guideRes.length);
    }

    @OnClick(R.id.btn_start)
    public void onViewClicked() {
        // The guide is recorded as shown before the login check, so this holds whether or not
        // checkLogin passes.
        UserSession.markGuideShown();
        if (UserSession.checkLogin(activity)) {
            Intent intent = new Intent(activity, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
