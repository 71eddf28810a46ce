// Stand-in for Fragmentation (me.yokeyword.fragmentation): the type of fragments that
// SupportActivity/SupportFragment start, pop and find. Every one here is a SupportFragment.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    boolean isSupportVisible();

    boolean onBackPressedSupport();
}
