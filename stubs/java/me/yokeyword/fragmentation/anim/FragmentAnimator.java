// Stand-in for Fragmentation (me.yokeyword.fragmentation.anim): the animations of start/pop.
// This base one adds none, so the FragmentManager's own transition animation runs.
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;

/**
 * Fragmentation's holds four animation resource ids instead.
 */
public class FragmentAnimator {

    /**
     * @param enter the fragment comes into view (else it leaves or is covered)
     * @param pop   the back stack is being popped (else a fragment is being started)
     * @return the animation, or null for the default one
     */
    public Animation createAnimation(boolean enter, boolean pop) {
        return null;
    }
}
