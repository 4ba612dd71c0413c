/*
 * Runs a four-page onboarding pager with a sliding highlight over a row of dots. onCreate inflates
 * the pages and wires the pager, the continue button and the page listener, then calls buildDots.
 * Dot spacing is only measured after layout, and later indicator moves rely on it. After the last
 * page, the continue button opens PremiumActivity and closes this screen. Auto-scroll is driven by
 * a Handler runnable and runs only when autoScrollEnabled is true; that flag starts false and
 * nothing in this class sets it.
 */
package com.galrifen.digihud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.galrifen.hud.R;

import common.Analytics;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {
	GuidePagerAdapter adapter;
	private NoScrollViewPager viewPager;
	TextView continueButton;
	int counter = 0;

	int position = 0;

	int margin = 20;
	int lastPosition = 0;
	float dotSpacing = 0;
	/**
	 * This is multiplied by 1000 when posted, so it is in seconds.
	 */
	int delaySeconds = 10;// default 10 seconds
	private Handler handler = new Handler();

	void startAutoScroll() {
		if (autoScrollEnabled) {
			autoScrolling = true;
			// Any pending run is removed first, so repeated calls from onResume and onPageSelected
			// keep one timer that restarts from the latest call.
			handler.removeCallbacks(autoScrollRunnable);
			viewPager.getCurrentItem();
			handler.postDelayed(autoScrollRunnable, delaySeconds * 1000);
		}
	}

	private Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int n = pages.size();
			int position = viewPager.getCurrentItem();
			// The page index wraps around; with four pages, page 3 goes to 0.
			int nextPosition = (position+1) % n;
			viewPager.setCurrentItem(nextPosition, true);
			if (autoScrolling) {
				startAutoScroll();
			}
		}
	};

	void stopAutoScroll() {
		if (autoScrollEnabled) {
			autoScrolling = false;
			handler.removeCallbacks(autoScrollRunnable);
		}
	}

	boolean autoScrolling = false;
	boolean autoScrollEnabled = false;

	@Override
	protected void onPause() {
		super.onPause();
		stopAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAutoScroll();
	}

	private void updateIndicatorPosition() {
		int currentItem = viewPager.getCurrentItem();
		// This needs at least two laid-out dots. For example, if the dots' left edges sit at 20
		// and 60, the spacing is 40, and page 2 gives a left margin of 20 + 80 = 100.
		dotSpacing = dotsContainer.getChildAt(1).getLeft() - dotsContainer.getChildAt(0).getLeft();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lightDots.getLayoutParams();
		lp2.leftMargin =  (int) (margin + dotSpacing * currentItem);
		lightDots.setLayoutParams(lp2);
	}

	public void onExit() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onExit();
		Analytics.logEvent("Guide_View_Back_Clicked");
	}

	private ArrayList pages;
	private ImageView lightDots;
	private LinearLayout dotsContainer;
	/**
	 * Adds one dot per page, using the same side margin that the indicator offset starts from. It
	 * waits for the first global layout because getLeft is 0 before that. The listener removes
	 * itself, so the measurement runs only once.
	 */
	private void buildDots() {
		dotsContainer.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, 0, margin, 0);
		for (int i=0;i<pages.size();i++) {
			ImageView ivDot = new ImageView(this);
			ivDot.setImageResource(R.drawable.dot_off);
			dotsContainer.addView(ivDot, lp);
		}
		ViewTreeObserver vto = dotsContainer.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				updateIndicatorPosition();
				highlightDot(0);
				dotsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	private void highlightDot(int position) {
		for (int i=0;i<dotsContainer.getChildCount();i++) {
			ImageView ivDot = (ImageView) dotsContainer.getChildAt(i);
			ivDot.setImageResource(i == position ? R.drawable.dot_on : R.drawable.dot_off);
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Analytics.logEvent("Guide_View_Shown");
		viewPager = findViewById(R.id.in_viewpager);
		viewPager.setNoScroll(true);
		{
			pages = new ArrayList();
			String[] titles = new String[]{
					"Speedometer",
					"HUD Mode",
					"Theme Colors",
					"Driving Mode",
			};
			String[] subtitles = new String[]{
				"For Your Car Bike and More",
				"Project Speed On Your Windshield",
				"Customize Your Dash With Style",
				"Switch Between Bike, Car and More"
			};

			continueButton = findViewById(R.id.continue_button);
			continueButton.setVisibility(View.VISIBLE);
			// The loop runs from 1 to 4 so it can form the names intro_1 to intro_4; i-1 indexes
			// the title arrays. getIdentifier returns 0 when no such drawable exists.
			for (int i=1;i<=4;i++)
			{
				View view = LayoutInflater.from(this).inflate(R.layout.guide_view_sub_item,null);
				ImageView ivBg = view.findViewById(R.id.bg);
				String name = "intro_"+(i);
				int resId = getResources().getIdentifier(name, "drawable", this.getPackageName());
				ivBg.setImageResource(resId);
				TextView tvTitle = view.findViewById(R.id.title);
				TextView tvSubTitle = view.findViewById(R.id.subtitle);
				tvTitle.setText(titles[i-1]);
				tvSubTitle.setText(subtitles[i-1]);
				pages.add(view);
			}
		}

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int n = pages.size();
				int nextPosition = viewPager.getCurrentItem()+1;
				// On the last page (index 3, so next = 4 = n), this opens the premium screen.
				// Otherwise the button hides during the page animation and fades back in over 200
				// ms after 2000 ms.
				if (nextPosition == n)
				{
					Intent premiumIntent = new Intent(GuideActivity.this, PremiumActivity.class);
					startActivity(premiumIntent);
					finish();
				}
				else
				{
					continueButton.clearAnimation();
					continueButton.setVisibility(View.INVISIBLE);
					viewPager.setCurrentItem(nextPosition%n, true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							continueButton.setVisibility(View.VISIBLE);
							Animation anim = new AlphaAnimation(0.0f, 1.0f);
							anim.setDuration(200);
							anim.setFillAfter(true);
							continueButton.startAnimation(anim);
						}
					},2000);
				}

			}
		});

		adapter = new GuidePagerAdapter(pages);
		// A limit equal to the page count keeps every page attached, so the same inflated views
		// are never torn down while paging.
		viewPager.setOffscreenPageLimit(pages.size());
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {
				// The indicator follows the swipe in fractions. With page 1, offset 0.5, spacing
				// 40 and margin 20, it sits at 20 + 60 = 80.
				float currentPos = page + offset;
				float position = margin + dotSpacing * currentPos;
				RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lightDots.getLayoutParams();
				lp2.leftMargin =  (int) (position);
				lightDots.setLayoutParams(lp2);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is the ViewPager idle state, where the indicator snaps to the exact
				// page. State 1 is dragging, where the starting page is recorded.
				if (state==0)
					updateIndicatorPosition();
				if (state == 1)
				{
					lastPosition = viewPager.getCurrentItem();
				}
			}

			@Override
			public void onPageSelected(int i) {
				highlightDot(i);
				startAutoScroll();
			}
		});

		viewPager.setCurrentItem(0);
		// These views are looked up before buildDots, which uses both of them.
		lightDots = findViewById(R.id.iv_light_dots);
		dotsContainer = findViewById(R.id.in_ll);
		buildDots();

	}

	/**
	 * Serves the prebuilt views from the shared list instead of creating new ones. POSITION_NONE
	 * makes every page be rebuilt whenever the data set changes.
	 */
	public class GuidePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

		private List views;

		public GuidePagerAdapter(List view) {
			views = view;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check
			// matches a page to its view.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView((View) views.get(position));

			return views.get(position);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
