// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim): a started fragment slides up from
// the bottom and slides back down when popped; the fragment beneath stays in place meanwhile.
package me.yokeyword.fragmentation.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class DefaultVerticalAnimator extends FragmentAnimator {

    private static final long DURATION = 300;

    @Override
    public Animation createAnimation(boolean enter, boolean pop) {
        Animation animation;
        if (enter != pop) {
            // Entering on start: from below to place. Leaving on pop: from place to below.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, enter ? 1f : 0f, Animation.RELATIVE_TO_SELF, enter ? 0f : 1f);
        } else {
            animation = new AlphaAnimation(1f, 1f);
        }
        animation.setDuration(DURATION);
        return animation;
    }
}
