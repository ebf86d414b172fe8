/*
 * Gives a support Fragment its own FragmentManager for nested fragments and forwards each
 * life-cycle callback to it. Every callback records the state this fragment reached in
 * lifecycleState. getChildFragmentManager creates the child manager on first use and replays the
 * dispatch calls up to that state, so a late manager ends where an early one would be. Going up,
 * the super call and state change come before the children are dispatched; going down, the
 * children go first, so children never run ahead of their parent. getParentFragment finds the
 * holding fragment by searching the activity's active fragments and, recursively, their child
 * managers.
 */
package android.support.v4.app;

import java.util.ArrayList;

import android.os.Bundle;

/**
 * A support Fragment that can hold fragments of its own. The support library in use has no nested
 * fragments, so this class keeps a child FragmentManager in step with its own life cycle. It lives
 * in the library's package because that manager's implementation is package-private there.
 *
 * Child fragments are placed into containers of this fragment's view, which is part of the
 * activity's view tree by the time a child transaction runs.
 */
public class FixedFragment extends Fragment {

    /**
     * Null until getChildFragmentManager first runs, and null again after onDestroy, which is why
     * every callback checks it before dispatching.
     */
    private FragmentManagerImpl childFragmentManager;

    /** The life-cycle state this fragment reached, which a child manager created later catches up to. */
    private int lifecycleState = INITIALIZING;

    /**
     * The manager of the fragments nested in this one. It is created on first use and brought to
     * this fragment's current state.
     */
    public final FragmentManager getChildFragmentManager() {
        // The replay follows the upward order and stops at the recorded state. For example, if
        // this is first called after onStart, lifecycleState is STARTED, so create,
        // activity-created and start are dispatched but resume is not.
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManagerImpl();
            // The child manager is tied to the same activity this fragment is currently attached
            // to.
            childFragmentManager.attachActivity(getActivity());
            if (lifecycleState >= CREATED) {
                childFragmentManager.dispatchCreate();
            }
            if (lifecycleState >= ACTIVITY_CREATED) {
                childFragmentManager.dispatchActivityCreated();
            }
            if (lifecycleState >= STARTED) {
                childFragmentManager.dispatchStart();
            }
            if (lifecycleState >= RESUMED) {
                childFragmentManager.dispatchResume();
            }
        }
        return childFragmentManager;
    }

    /**
     * The fragment whose child manager holds this one, or null when this fragment was added by the
     * activity itself.
     */
    public final Fragment getParentFragment() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        // The search starts from the activity's own active list. A fragment that the activity
        // added directly appears in no child list, so the search returns null.
        return findParent(activity.mFragments.mActive);
    }

    private Fragment findParent(ArrayList<Fragment> fragments) {
        if (fragments == null) {
            return null;
        }
        // Depth first: each FixedFragment's direct children are checked before its descendants,
        // and the first match is returned.
        for (Fragment fragment : fragments) {
            if (fragment instanceof FixedFragment) {
                FragmentManagerImpl children = ((FixedFragment) fragment).childFragmentManager;
                if (children != null) {
                    if (children.mActive != null && children.mActive.contains(this)) {
                        return fragment;
                    }
                    // Recursion into deeper managers returns the fragment that directly holds this
                    // one, not the outer fragment at the top level.
                    Fragment parent = findParent(children.mActive);
                    if (parent != null) {
                        return parent;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state is recorded before dispatching, so a child manager created from this point on
        // replays create.
        lifecycleState = CREATED;
        if (childFragmentManager != null) {
            childFragmentManager.dispatchCreate();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifecycleState = ACTIVITY_CREATED;
        if (childFragmentManager != null) {
            childFragmentManager.dispatchActivityCreated();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleState = STARTED;
        if (childFragmentManager != null) {
            childFragmentManager.dispatchStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = RESUMED;
        if (childFragmentManager != null) {
            childFragmentManager.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        // Going down, the children are dispatched before the state drops and before super, which
        // is the reverse of the upward callbacks.
        if (childFragmentManager != null) {
            childFragmentManager.dispatchPause();
        }
        lifecycleState = STARTED;
        super.onPause();
    }

    @Override
    public void onStop() {
        if (childFragmentManager != null) {
            childFragmentManager.dispatchStop();
        }
        lifecycleState = ACTIVITY_CREATED;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (childFragmentManager != null) {
            // Dispatching create here brings the children back down to the created state, which
            // matches the CREATED value stored for lifecycleState just below.
            childFragmentManager.dispatchCreate();
        }
        lifecycleState = CREATED;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (childFragmentManager != null) {
            childFragmentManager.dispatchDestroy();
            // The field is cleared so that a later getChildFragmentManager builds a fresh manager,
            // which then replays only from the reset state.
            childFragmentManager = null;
        }
        lifecycleState = INITIALIZING;
        super.onDestroy();
    }
}
