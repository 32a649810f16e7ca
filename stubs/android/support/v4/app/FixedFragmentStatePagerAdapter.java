package android.support.v4.app;

/**
 * Stand-in for the circular view pager library's FixedFragmentStatePagerAdapter, which no
 * registry serves. It keeps the support library's FragmentStatePagerAdapter behaviour as it is.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
