/*
 * Common base for the search tabs, each running its query through search(key, isClean).
 */
package top.pivot.community.ui.search.fragment;

import top.pivot.community.ui.base.BaseFragment;

public abstract class SearchBaseFragment extends BaseFragment {
    public abstract void search(String key, boolean isClean);
}
