/*
 * The delegate manages four tab fragments for a BaseActivity. It creates them all in the
 * constructor and adds them to R.id.fragment_container in one transaction, with only initialTab
 * shown and resumed. Tab switches go through selectTab or onTabChanged, which defer to a runnable
 * posted on the decor view while the target fragment is not yet added. Otherwise they call
 * applyTabVisibility to hide the previous fragment and show the new one. currentIndex and
 * currentFragment track the shown tab and change only in initFragments and applyTabVisibility.
 */
package com.ralrotec.ivoice.activities.delegate;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.utils.LoadingListener;
import com.ralrotec.ivoice.common.view.activity.BaseActivity;
import com.ralrotec.ivoice.fragment.HomeCharacterLibraryFragment;
import com.ralrotec.ivoice.fragment.HomeFragment;
import com.ralrotec.ivoice.fragment.MineFragment;
import com.ralrotec.ivoice.fragment.WorksFragment;
import com.dorvinia.cylavik.lzlogan.Logz;

import java.util.List;

import app.common.CollectionUtils;
import app.ui.presenter.ActivityPresenter;

public class MainTabDelegate extends ActivityPresenter {

    /**
     * Used directly as an array index in initFragments, so a value outside 0..3 throws
     * ArrayIndexOutOfBoundsException before any fragment is added.
     */
    public final int initialTab;

    public MainTabDelegate(BaseActivity activity, int initialTab) {
        super(activity);
        this.initialTab = initialTab;
        initFragments();
    }

    public int getInitialTab() {
        return initialTab;
    }

    @Override
    public void onBind() {
    }

    public String title = "";
    public Fragment[] fragments;
    /**
     * Index of the tab last shown; selectTab compares the requested index with it to decide which
     * fragment to hide.
     */
    public int currentIndex;
    public Fragment currentFragment;


    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 初始化所有 Fragment
     */
    public final void initFragments() {
        BlockTracer2.enter(4194);
        Logz.d("initFragment()");
        fragments = new Fragment[4];
        for (int i = 0; i < fragments.length; i++) {
            // Index 0 gets HomeFragment, 1 HomeCharacterLibraryFragment, 2 WorksFragment and 3
            // MineFragment, so the positions tab callers pass must follow this order.
            fragments[i] = createFragment(i);
        }
        currentFragment = fragments[initialTab];
        currentIndex = initialTab;
        loadRootFragments(getActivity().getSupportFragmentManager(), R.id.fragment_container, fragments, initialTab);
        BlockTracer2.exit(4194);
    }

    /**
     * 创建对应位置的 Fragment
     */
    public final Fragment createFragment(int index) {
        BlockTracer2.enter(4195);
        Fragment f;
        switch (index) {
            case 0:
                f = new HomeFragment();
                break;
            case 1:
                f = new HomeCharacterLibraryFragment();
                break;
            case 2:
                f = new WorksFragment();
                break;
            case 3:
                f = new MineFragment();
                break;
            default:
                // Any other index falls back to HomeFragment, so createFragment never returns
                // null.
                f = new HomeFragment();
        }
        BlockTracer2.exit(4195);
        return f;
    }

    public void selectTab(final int index) {
        BlockTracer2.enter(4201);
        // Out-of-range indexes, or calls before initFragments has filled the array, are ignored
        // without any effect.
        if (fragments == null || index < 0 || index >= fragments.length) {
            BlockTracer2.exit(4201);
            return;
        }

        if (!isFragmentAdded(index)) {
            // The retry runs on a later main-thread pass through selectTabWhenReady, which
            // re-enters selectTab only while the manager is usable. If the fragment is still not
            // added, the post repeats.
            getActivity().getWindow().getDecorView().post(() -> selectTabWhenReady(index));
            BlockTracer2.exit(4201);
            return;
        }

        // For example, currentIndex 0 and index 2 hide tab 0 and show tab 2. Asking for the
        // current tab gives -1, so nothing is hidden and the current fragment is shown again.
        int preTabIndex = currentIndex == index ? -1 : currentIndex;
        applyTabVisibility(index, preTabIndex);
        BlockTracer2.exit(4201);
    }

    public void selectTabWhenReady(final int index) {
        BlockTracer2.enter(4206);
        if (isFragmentManagerUsable()) {
            selectTab(index);
        }
        BlockTracer2.exit(4206);
    }

    public void onTabChanged(int tabIndex, int preTabIndex) {
        BlockTracer2.enter(4200);
        // The added check runs before the same-tab check, so a request for a tab not yet added is
        // deferred even when tabIndex equals preTabIndex.
        if (!isFragmentAdded(tabIndex)) {
            Logz.d("onFragmentTabChanged defer tabIndex = " + tabIndex + ", preTabIndex = " + preTabIndex);
            getActivity().getWindow().getDecorView().post(() -> changeTabWhenReady(tabIndex, preTabIndex));
            BlockTracer2.exit(4200);
            return;
        }

        // Unlike selectTab, the tab to hide comes from the caller rather than from currentIndex.
        if (tabIndex == preTabIndex || fragments == null || fragments.length <= 0) {
            BlockTracer2.exit(4200);
            return;
        }

        applyTabVisibility(tabIndex, preTabIndex);
        BlockTracer2.exit(4200);
    }

    public void onTabDoubleClick(int tabIndex) {
        BlockTracer2.enter(4199);
        Fragment f = getFragmentAt(tabIndex);
        // Only fragments that implement LoadingListener react to a double tap, receiving
        // onLoadingChanged(true).
        if (f == null || !f.isAdded() || !(f instanceof LoadingListener)) {
            BlockTracer2.exit(4199);
            return;
        }

        Logz.d("onFragmentTabFastDoubleClick tabIndex = " + tabIndex + ", and sub fragment scrollToHead");
        ((LoadingListener) f).onLoadingChanged(true);
        BlockTracer2.exit(4199);
    }

    public final Fragment getFragmentAt(int index) {
        BlockTracer2.enter(4196);
        // Only the upper bound is checked here; a negative index throws
        // ArrayIndexOutOfBoundsException, which the catch turns into null.
        if (fragments == null || fragments.length <= index) {
            BlockTracer2.exit(4196);
            return null;
        }

        try {
            Fragment fragment = fragments[index];
            BlockTracer2.exit(4196);
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            BlockTracer2.exit(4196);
            return null;
        }
    }


    public final void loadRootFragments(FragmentManager fm, int containerId, Fragment[] fragments, int showPosition) {
        BlockTracer2.enter(4198);
        if (fm == null || fragments.length <= 0) {
            BlockTracer2.exit(4198);
            return;
        }

        if (fm.isDestroyed()) {
            Logz.d("loadMultipleRootTransaction() skip: FragmentManager is destroyed");
            BlockTracer2.exit(4198);
            return;
        }
        FragmentTransaction defaultTransaction = fm.beginTransaction();
        List<Fragment> existingFragments = fm.getFragments();
        // Every fragment the manager already holds is removed in the same transaction that adds
        // the new set, so the container never holds two sets.
        if (!CollectionUtils.isEmpty(existingFragments)) {
            Logz.d("loadMultipleRootTransaction() fragments size = " + existingFragments.size());
            for (Fragment f : existingFragments) {
                defaultTransaction.remove(f);
            }
        }
        // i counts only non-null entries, so a null entry shifts positions. For example, with [a,
        // null, c] and showPosition 1, c is the one shown.
        int i = 0;
        for (Fragment f : fragments) {
            if (f == null) {
                continue;
            }
            String name = f.getClass().getName();
            if (f.isAdded()) {
                defaultTransaction.attach(f);
            } else {
                defaultTransaction.add(containerId, f, name);
            }
            if (i == showPosition) {
                f.setUserVisibleHint(true);
                // Only the shown fragment may reach RESUMED; hidden tabs are capped at CREATED
                // until applyTabVisibility lifts the cap.
                defaultTransaction.setMaxLifecycle(f, Lifecycle.State.RESUMED);
                defaultTransaction.show(f);
            } else {
                f.setUserVisibleHint(false);
                defaultTransaction.setMaxLifecycle(f, Lifecycle.State.CREATED);
                defaultTransaction.hide(f);
            }
            i++;
        }
        // The commit is allowed after state is saved. executePendingTransactions then applies it
        // at once, so isAdded() is already true when isFragmentAdded next runs.
        defaultTransaction.commitAllowingStateLoss();
        if (!fm.isDestroyed()) {
            fm.executePendingTransactions();
        }
        BlockTracer2.exit(4198);
    }

    public final boolean isFragmentAdded(int index) {
        BlockTracer2.enter(4203);
        if (fragments == null || index < 0 || index >= fragments.length) {
            BlockTracer2.exit(4203);
            return false;
        }

        Fragment target = fragments[index];
        boolean res = target != null && target.isAdded();
        BlockTracer2.exit(4203);
        return res;
    }

    public final boolean isFragmentManagerUsable() {
        BlockTracer2.enter(4197);
        // Usable only while the activity is neither finishing nor destroyed and the manager's isStateSaved
        // check is false.
        if (getActivity().isFinishing()) {
            BlockTracer2.exit(4197);
            return false;
        }

        if (getActivity().isDestroyed()) {
            BlockTracer2.exit(4197);
            return false;
        }

        boolean res = !getActivity().getSupportFragmentManager().isStateSaved();
        BlockTracer2.exit(4197);
        return res;
    }

    public boolean isMineTabVisible() {
        BlockTracer2.enter(4204);
        // True only when tab 3 is current, it holds a MineFragment, and that fragment is added,
        // visible and has its user-visible hint set.
        if (currentIndex != 3) {
            BlockTracer2.exit(4204);
            return false;
        }
        if (!(currentFragment instanceof MineFragment)) {
            BlockTracer2.exit(4204);
            return false;
        }
        boolean res = currentFragment.isAdded() && currentFragment.isVisible() && currentFragment.getUserVisibleHint();
        BlockTracer2.exit(4204);
        return res;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void changeTabWhenReady(int tabIndex, int preTabIndex) {
        BlockTracer2.enter(4207);
        if (isFragmentManagerUsable()) {
            onTabChanged(tabIndex, preTabIndex);
        }
        BlockTracer2.exit(4207);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BlockTracer2.enter(4205);
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments == null) {
            BlockTracer2.exit(4205);
            return;
        }
        for (Fragment fragment : fragments) {
            // The result goes to every tab, shown or hidden. Entries are non-null because
            // createFragment never returns null.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        BlockTracer2.exit(4205);
    }

    public final void applyTabVisibility(int tabIndex, int preTabIndex) {
        BlockTracer2.enter(4202);
        if (!isFragmentManagerUsable()) {
            Logz.d("applyTabVisibility() skip: FragmentManager is not usable");
            BlockTracer2.exit(4202);
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction defaultTransaction = fm.beginTransaction();

        // A preTabIndex of -1, as sent by selectTab for the same tab, skips hiding.
        if (preTabIndex >= 0 && preTabIndex < fragments.length) {
            Fragment preFragment = fragments[preTabIndex];
            if (preFragment != null && preFragment.isAdded()) {
                Logz.d("hide(preFragment) tabIndex = " + preTabIndex);
                defaultTransaction.hide(preFragment);
                preFragment.setUserVisibleHint(false);
            }
        }

        if (tabIndex >= 0 && tabIndex < fragments.length) {
            currentFragment = fragments[tabIndex];
            // currentIndex and currentFragment change even when the target is not added; only the
            // show step is then skipped.
            currentIndex = tabIndex;
            if (currentFragment != null && currentFragment.isAdded()) {
                Logz.d("show(mCurrentFragment) tabIndex = " + tabIndex);
                // Raising the cap to RESUMED undoes the CREATED limit from loadRootFragments. The
                // hidden previous fragment keeps its current maximum and is not lowered again.
                defaultTransaction.setMaxLifecycle(currentFragment, Lifecycle.State.RESUMED);
                defaultTransaction.show(currentFragment);
                currentFragment.setUserVisibleHint(true);
            }
        }

        defaultTransaction.commitAllowingStateLoss();
        if (!fm.isDestroyed()) {
            fm.executePendingTransactions();
        }
        BlockTracer2.exit(4202);
    }
}
