/*
 * Plays a two-stage splash animation and then lets the user close the screen. The first stage
 * fades the first background, title and logo in over two seconds, holds them for one second, then
 * fades them out over one second. The second stage swaps the title texts, shows the second
 * background and the subtitle, and fades all of them in over two seconds, after which the close
 * button appears. The stages are chained through the AnimatorSet end listeners, and each stage
 * overwrites the animator fields bgFade, titleFade and logoFade.
 */
package com.torvirix.checkingbrick;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IntroActivity extends Activity {

	private ImageView imgBg1;
	private ImageView imgBg2;
	private ImageView imgLogo;
	private LinearLayout layoutTitle;
	private LinearLayout layoutSubTitle;

	ObjectAnimator bgFade;
	ObjectAnimator titleFade;
	ObjectAnimator logoFade;

	private AnimatorSet firstSet;
	private AnimatorSet secondSet;
	/**
	 * Tells the shared first-stage listener whether the set that just ended was the fade-in or the
	 * fade-out.
	 */
	private boolean isFirstAnimFadeInFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);

		imgBg1 = (ImageView) findViewById(R.id.imgIntroduce1);
		imgBg2 = (ImageView) findViewById(R.id.imgIntroduce2);
		imgLogo = (ImageView) findViewById(R.id.imgIntroLogo);
		layoutTitle = (LinearLayout) findViewById(R.id.group_introduce_title);
		layoutSubTitle = (LinearLayout) findViewById(R.id.group_introduce_subtitle);

		firstSet = new AnimatorSet();
		// Listeners are attached before firstIntroAnimation starts the set, so the end callback
		// that drives the next stage is not missed.
		firstSet.addListener(firstSetListener);

		secondSet = new AnimatorSet();
		secondSet.addListener(secondSetListener);

		firstIntroAnimation();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	Animator.AnimatorListener firstSetListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The first time this runs, the fade-in has ended; the second time, the fade-out has.
			if (isFirstAnimFadeInFinished == false) {
				isFirstAnimFadeInFinished = true;
				// A fresh set holds only the fade-outs; the fade-ins stay behind in the old one. It
				// holds the first screen for a second before it starts, without stopping the UI
				// thread.
				firstSet = new AnimatorSet();
				firstSet.addListener(this);
				firstSet.setStartDelay(1000);
				bgFade = ObjectAnimator.ofFloat(imgBg1, "alpha", 1.0f, 0.0f);
				bgFade.setDuration(1000);
				titleFade = ObjectAnimator.ofFloat(layoutTitle, "alpha", 1.0f, 0.0f);
				titleFade.setDuration(1000);
				logoFade = ObjectAnimator.ofFloat(imgLogo, "alpha", 1.0f, 0.0f);
				logoFade.setDuration(1000);

				// The new set has this listener too, so it runs again when the fade-out ends, and
				// that time it takes the else branch.
				firstSet.play(bgFade).with(titleFade).with(logoFade);
				firstSet.start();
			}
			else {
				// Detaches from the fade-out set before moving on, so this listener does not run
				// again for that set.
				firstSet.removeListener(this);
				// The first background is already transparent at this point; GONE also takes it
				// out of the layout before the second background fades in.
				imgBg1.setVisibility(View.GONE);
				secondIntroAnimation();
			}
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}
	};

	Animator.AnimatorListener secondSetListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The close button is wired and made visible only after the final fade-in ends.
			Button btnClose = (Button) findViewById(R.id.btnCloseIntroduce);
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnClose.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}
	};

	private void firstIntroAnimation() {
		bgFade = ObjectAnimator.ofFloat(imgBg1, "alpha", 0.0f, 1.0f);
		bgFade.setDuration(2000);
		titleFade = ObjectAnimator.ofFloat(layoutTitle, "alpha", 0.0f, 1.0f);
		titleFade.setDuration(2000);
		logoFade = ObjectAnimator.ofFloat(imgLogo, "alpha", 0.0f, 1.0f);
		logoFade.setDuration(2000);

		firstSet.play(bgFade).with(titleFade).with(logoFade);
		firstSet.start();
	}

	private void secondIntroAnimation() {
		((TextView) findViewById(R.id.txtIntroTitle_EN)).setText(R.string.introduce_title_en2);
		((TextView) findViewById(R.id.txtIntroTitle_ZH)).setText(R.string.introduce_title_zh2);
		// The second background and subtitle are made visible before their alpha animations start,
		// so the fades can be seen.
		imgBg2.setVisibility(View.VISIBLE);
		layoutSubTitle.setVisibility(View.VISIBLE);

		bgFade = ObjectAnimator.ofFloat(imgBg2, "alpha", 0.0f, 1.0f);
		bgFade.setDuration(2000);
		// The title and logo faded to zero in the first stage, so they fade in again alongside the
		// new views.
		titleFade = ObjectAnimator.ofFloat(layoutTitle, "alpha", 0.0f, 1.0f);
		titleFade.setDuration(2000);
		logoFade = ObjectAnimator.ofFloat(imgLogo, "alpha", 0.0f, 1.0f);
		logoFade.setDuration(2000);
		ObjectAnimator subtitleFade = ObjectAnimator.ofFloat(layoutSubTitle, "alpha", 0.0f, 1.0f);
		subtitleFade.setDuration(2000);

		secondSet.play(bgFade).with(titleFade).with(logoFade).with(subtitleFade);
		secondSet.start();
	}

}
