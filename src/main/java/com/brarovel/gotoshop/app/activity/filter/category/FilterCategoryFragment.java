/*
 * Lets the user pick categories from a tree loaded through FilterCategoryHandler. Picked
 * categories appear as removable tags, and the result goes to the host's onSaved. The selection is
 * kept as Tag objects in mSelectedCategory, and the check flags on the loaded FilterCategory nodes
 * are kept in step with it on each load, check change and tag removal. A search text that is empty
 * or three or more characters long reloads the tree. Under three characters the list is shown as a
 * tree whose children load when a node is expanded; otherwise the results are shown flat. Across
 * view recreation the selection is stored in the content holder under TAG in onDestroyView and
 * read back before the arguments in onViewCreated.
 */
package com.brarovel.gotoshop.app.activity.filter.category;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.TagsAdapter;
import com.brarovel.gotoshop.api.handler.BaseHandler;
import com.brarovel.gotoshop.api.handler.FilterCategoryHandler;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.BaseActivity;
import com.brarovel.gotoshop.app.activity.product.ProductContentFragment;
import com.brarovel.gotoshop.app.activity.product.base.IDiscountContent;
import com.brarovel.gotoshop.app.adapter.filter.FilterRecyclerAdapter;
import com.brarovel.gotoshop.app.fragment.ProgressCompatFragmentDelegate;
import com.brarovel.gotoshop.app.view.MyStaggeredGridLayoutManager;
import com.brarovel.gotoshop.app.view.expandable.OnCheckedChangedCategoryListener;
import com.brarovel.gotoshop.app.view.expandable.SpannedProvider;
import com.brarovel.gotoshop.data.Tag;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterCategoryFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener, TextWatcher,
        OnCheckedChangedCategoryListener, SpannedProvider {

    public final static String TAG = "FilterCategory";

    /**
     * Set only when the host implements IDiscountContent. When null, onViewCreated reads the
     * selection from the fragment arguments only.
     */
    private ProductContentFragment content;

    FilterCategoryHandler filterCategoryHandler;
    View notFound;

    OnSaveCategoryListener mSaveListener;

    /**
     * Last search string.
     */
    private String lastSearch = null;

    RecyclerView recyclerView;
    /**
     * Built on tree, which is changed in place and never reassigned, so the list given to this
     * adapter keeps receiving new data.
     */
    FilterRecyclerAdapter filterRecyclerAdapter;

    RecyclerView selectedRecyclerView;
    /**
     * Built on mSelectedCategory after the restored list has replaced it. After that the list is
     * only changed in place, so the tags shown stay the live selection.
     */
    private TagsAdapter tagsAdapter;

    Button saveButton;
    EditText etSearch;

    /**
     * Selected categories.
     */
    List<Tag> mSelectedCategory = new ArrayList<>();

    /**
     * Categories tree.
     */
    private List<FilterCategory> tree = new ArrayList<>();

    /**
     * City.
     */
    City mCity;

    /**
     * Shop.
     */
    Shop mShop;

    /**
     * Discount id.
     */
    int mDiscountId;

    /**
     * Shows progress before each load. refresh and the child loader hide it again.
     */
    ProgressCompatFragmentDelegate progressCompatFragmentDelegate;

    /**
     * Fetches content first, then requires OnSaveCategoryListener and throws IllegalStateException
     * otherwise, because the save button has no other way to deliver the selection.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IDiscountContent)
            content = ((IDiscountContent) activity).getDiscountContent();
        if (activity instanceof OnSaveCategoryListener) {
            mSaveListener = (OnSaveCategoryListener) activity;
        } else {
            throw new IllegalStateException("Activity must implement OnSaveListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filtr_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host to be a BaseActivity.
        filterCategoryHandler = new FilterCategoryHandler((BaseActivity) getActivity());

        initActionBar();

        // Runs before any view field is used. recyclerView, etSearch, saveButton and notFound are
        // read below but never assigned in this class.
        FilterCategoryHelper.bind(this, view);

        Bundle args = getArguments();
        // The selection stored under TAG in onDestroyView takes precedence over the fragment
        // arguments, so a recreated view shows the last edited selection.
        Bundle contentArgs = content != null ? content.get(TAG) : null;
        if (contentArgs != null) args = contentArgs;

        final List<Tag> categories = (List<Tag>) args.getSerializable(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES);
        // A missing list keeps the empty selection created with the field.
        if (categories != null) mSelectedCategory = categories;

        tagsAdapter = new TagsAdapter(mSelectedCategory, this);
        // If the field is already set at this point, the tags use two horizontal rows. Otherwise
        // they are looked up by id and use one row.
        if (selectedRecyclerView != null) {
            selectedRecyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        } else {
            selectedRecyclerView = view.findViewById(R.id.tagContainerHor);
            selectedRecyclerView.setLayoutManager(new MyStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        }
        selectedRecyclerView.setAdapter(tagsAdapter);

        filterRecyclerAdapter = new FilterRecyclerAdapter(tree, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(filterRecyclerAdapter);

        etSearch.setOnEditorActionListener(this);
        etSearch.addTextChangedListener(this);

        progressCompatFragmentDelegate = new ProgressCompatFragmentDelegate(this);
        progressCompatFragmentDelegate.initProgress(view);

        saveButton.setOnClickListener(v -> saveButtonClicked(v));

        // City, shop and discount always come from the fragment arguments, even when contentArgs
        // replaced args, because the stored bundle holds only the selection.
        mDiscountId = getArguments().getInt(FilterCategoryHelper.EXTRA_KEY_DISCOUNT);
        mCity = (City) getArguments().getSerializable(FilterCategoryHelper.EXTRA_KEY_CITY);
        mShop = (Shop) getArguments().getSerializable(FilterCategoryHelper.EXTRA_KEY_SHOP);

        // Loads only when no tree is held yet. lastSearch starts as null, so "" always triggers
        // the first load. A tree already held is shown again in the mode of the search.
        if (tree.isEmpty())
            startUpdate("");
        else
            refresh();
    }

    @Override
    public void onDestroyView() {
        // Detaching the listeners keeps the destroyed EditText from calling back into the
        // fragment. The tree and lastSearch stay on the fragment instance, which is why the next
        // onViewCreated can refresh instead of reloading.
        super.onDestroyView();
        etSearch.setOnEditorActionListener(null);
        etSearch.removeTextChangedListener(this);

        Bundle args = new Bundle();
        args.putSerializable(FilterCategoryHelper.EXTRA_KEY_SELECTED_CATEGORIES, (Serializable) mSelectedCategory);
        if (content != null)
            content.put(TAG, args);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the saved locale and the title after a configuration change. Locale.setDefault
        // changes the default for the whole process.
        setLocale();
        getActivity().setTitle(R.string.category_filter);
    }

    private void setLocale() {
        Locale locale = GlobalIntent.loadLocale(getActivity());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The new Configuration carries only the locale, so the resources are updated with that
        // locale alone.
        getActivity().getResources().updateConfiguration(
                config,
                getActivity().getResources().getDisplayMetrics()
        );
    }

    /**
     * On a non-empty result, flags checked on the old nodes are first merged into
     * mSelectedCategory, then applied to the new nodes. If id 4 was checked before a new search
     * and the new list contains id 4, it shows as checked. An empty result just clears the tree,
     * so the not-found view appears and the selection is untouched. Roots then get level 0.
     */
    private void handleCategories(List<FilterCategory> categories) {
        if (categories.isEmpty()) {
            tree.clear();
        } else {
            saveChecked(tree);
            tree.clear();
            tree.addAll(categories);
            restoreChecked(tree);
        }
        setLevel(tree, 0);
        refresh();
    }

    /**
     * Skips the request when the text equals lastSearch, so the same query never reloads twice in
     * a row. The second argument is "0" for text under three characters and "" otherwise, so ""
     * and "ab" send "0" but "sho" sends "". "0" sits where the child loader passes a parent
     * category id.
     */
    private void startUpdate(String newSearch) {
        if (lastSearch == null || !lastSearch.equals(newSearch)) {
            lastSearch = newSearch;
            progressCompatFragmentDelegate.showProgress(true);
            filterCategoryHandler.update(mCity, mShop, newSearch,
                    newSearch.length() < 3 ? "0" : "", mDiscountId,
                    new BaseHandler.OnSuccessLoadListListener<FilterCategory>() {
                        @Override
                        public void onLoaded(List<FilterCategory> list, int total) {
                            handleCategories(list);
                        }
                    });
        }
    }

    private void updateSearch() {
        startUpdate(getSearchStr());
    }

    private void initActionBar() {
        final FragmentActivity activity = getActivity();
        final ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        activity.setTitle(R.string.category_filter);
    }

    /**
     * Gives each node its depth from the root: roots get 0, their children 1, grandchildren 2.
     * Nodes whose children are null or empty end the descent.
     */
    final void setLevel(List<FilterCategory> categories, int depth) {
        for (FilterCategory item : categories) {
            item.setLevel(depth);
            if (item.getChildren() != null && !item.getChildren().isEmpty())
                setLevel(item.getChildren(), depth + 1);
        }
    }

    /**
     * With nothing selected, the new nodes keep the check flags they were loaded with.
     */
    private void restoreChecked(List<FilterCategory> categories) {
        if (mSelectedCategory != null && !mSelectedCategory.isEmpty())
            setAllChecked(categories, mSelectedCategory);
    }

    /**
     * Overwrites every node's flag, in all loaded levels, with whether a Tag built from its id and
     * name is in the selection.
     */
    final void setAllChecked(List<FilterCategory> list, List<Tag> selected) {
        for (FilterCategory filterCategory : list) {
            filterCategory.setCheck(selected.contains(new Tag(filterCategory.getId(), filterCategory.getName())));
            if (filterCategory.getChildren() != null && !filterCategory.getChildren().isEmpty())
                setAllChecked(filterCategory.getChildren(), selected);
        }
    }

    private void saveChecked(List<FilterCategory> categories) {
        getAllChecked(categories, mSelectedCategory);
    }

    /**
     * Only adds checked nodes that are not yet selected, and never removes anything. Unchecking is
     * handled by onChanged and unCheckCategory.
     */
    private void getAllChecked(List<FilterCategory> list, List<Tag> selected) {
        for (FilterCategory filterCategory : list) {
            if (filterCategory.isCheck()) {
                Tag tag = new Tag(filterCategory.getId(), filterCategory.getName());
                if (!selected.contains(tag)) selected.add(tag);
            }
            if (filterCategory.getChildren() != null && !filterCategory.getChildren().isEmpty())
                getAllChecked(filterCategory.getChildren(), selected);
        }
    }

    public void refresh() {
        // Posting defers the work to the view's message queue, so it runs on the main thread after
        // the current callback, including when called from a load callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateNotFoundViewState();

                if (getSearchStr().length() < 3) {
                    // Tree mode: children are loaded lazily on expand
                    filterRecyclerAdapter.setMode(1);
                    filterRecyclerAdapter.setLoadingController((holder, filterImplViewHolder, category) -> {
                        // Null children mean the node has not been fetched yet. An empty list
                        // means it was fetched and had none, so it is not requested again. Fetched
                        // children get the parent level plus one and flags from the selection
                        // before being attached.
                        if (category.getChildren() == null) {
                            progressCompatFragmentDelegate.showProgress(true);
                            filterCategoryHandler.update(mCity, mShop, "",
                                    String.valueOf(category.getId()), mDiscountId,
                                    new BaseHandler.OnSuccessLoadListListener<FilterCategory>() {
                                        @Override
                                        public void onLoaded(List<FilterCategory> list, int total) {
                                            setLevel(list, category.getLevel() + 1);
                                            setAllChecked(list, mSelectedCategory);
                                            category.setChildren(list);
                                            holder.updateChild();
                                            progressCompatFragmentDelegate.showProgress(false);
                                        }
                                    });
                        } else {
                            holder.updateChild();
                            progressCompatFragmentDelegate.showProgress(false);
                        }
                    });

                } else {
                    // Search results are shown flat, with no lazy child loading.
                    filterRecyclerAdapter.setMode(0);
                    filterRecyclerAdapter.setLoadingController(null);
                }
                notifyAdaptersChanged();
                progressCompatFragmentDelegate.showProgress(false);
            }
        });
    }

    /**
     * Both lists must be redrawn, because one change to the selection affects the node flags and
     * the tags.
     */
    final void notifyAdaptersChanged() {
        filterRecyclerAdapter.notifyDataSetChanged();
        tagsAdapter.notifyDataSetChanged();
    }

    final String getSearchStr() {
        return etSearch.getText().toString();
    }

    /**
     * The not-found view is visible only when the tree is empty.
     */
    final void updateNotFoundViewState() {
        if (tree.isEmpty()) {
            notFound.setVisibility(View.VISIBLE);
        } else {
            notFound.setVisibility(View.GONE);
        }
    }

    // ======== Callbacks ========

    /**
     * Callback for save button.
     */
    public void saveButtonClicked(View v) {
        // Passes the live selection list, not a copy, to the listener.
        ViewUtils.hideKeyboard(etSearch);
        mSaveListener.onSaved(mSelectedCategory);
    }

    /**
     * Remove category by id.
     */
    public void unCheckCategory(int id) {
        // Removes the Tag built from the id with an empty name, then clears the flag on the
        // matching loaded node. A node not loaded in the current tree is not found, and only the
        // selection changes.
        mSelectedCategory.remove(new Tag(id, ""));
        FilterCategory item = findCategoryById(tree, id);
        if (item != null) {
            item.setCheck(false);
        }
        refresh();
    }

    /**
     * Depth-first search that returns the first node in pre-order with the id, or null when no
     * loaded node has it.
     */
    private FilterCategory findCategoryById(List<FilterCategory> tree, int id) {
        FilterCategory result = null;
        for (FilterCategory category : tree) {
            if (category.getId() == id) {
                result = category;
                break;
            } else if (category.getChildren() != null && !category.getChildren().isEmpty()) {
                result = findCategoryById(category.getChildren(), id);
                if (result != null) break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Each tag view carries its Tag as the view tag. Removing it also unchecks the node.
        final Tag tag = (Tag) v.getTag();
        unCheckCategory(tag.getId());
        refresh();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action searches the current text, even one or two characters. For example,
        // "ab" followed by Done loads with "0", where afterTextChanged would not load.
        ViewUtils.hideKeyboard(etSearch);
        updateSearch();
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing "s", "sh", "sho" loads only at "sho". Clearing the field to "" reloads the root
        // list.
        if (s.toString().length() >= 3 || s.toString().length() == 0) {
            updateSearch();
        } else
            return;
    }

    @Override
    public void onChanged(FilterCategory category, boolean isChecked) {
        // Adds the Tag only if it is absent, so rechecking a node never duplicates it. Unchecking
        // removes it.
        final Tag tag = new Tag(category.getId(), category.getName());
        if (isChecked) {
            if (!mSelectedCategory.contains(tag))
                mSelectedCategory.add(tag);
        } else {
            mSelectedCategory.remove(tag);
        }
        refresh();
    }

    @Override
    public String getBoldText() {
        // Returns the current search text through SpannedProvider.
        return getSearchStr();
    }
}
