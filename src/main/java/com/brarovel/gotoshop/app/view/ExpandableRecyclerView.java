/*
 * Builds one category filter node as a vertical layout: a header row indented by the category
 * level, and a container rebuilt with one nested node per child while the header is expanded.
 * Expansion state lives in a static id set shared by every node, so setData can reopen a node that
 * was open before the screen was rebuilt, and resetExpanded empties it. The mode, loading
 * controller, bold-text provider and check listener are set on a node, and updateChild copies them
 * into each child node it creates. In mode 1, expanding hands the node to the loading controller
 * instead of building the children at once.
 */
package com.brarovel.gotoshop.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;
import com.brarovel.gotoshop.app.view.expandable.ExpandableCheckedView;
import com.brarovel.gotoshop.app.view.expandable.ExpandableLoadingController;
import com.brarovel.gotoshop.app.view.expandable.OnCheckedChangedCategoryListener;
import com.brarovel.gotoshop.app.view.expandable.OnExpandedChangeListener;
import com.brarovel.gotoshop.app.view.expandable.SpannedProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One node of the category filter tree: an {@link ExpandableCheckedView} header, indented by the
 * category level, and below it one such view per child while expanded.
 * Mode 0 shows a search result whose children are already in the data; mode 1 is the tree whose
 * children the loading controller fetches on first expansion.
 */
public class ExpandableRecyclerView extends LinearLayout implements OnExpandedChangeListener {

    /**
     * Indent per category level in dp; for example, level 2 on a density 1.5 screen gives round(2
     * * 24 * 1.5) = 72 px.
     */
    private static final int INDENT_DP = 24;

    /**
     * Ids of the expanded categories, kept while the filter screen is rebuilt.
     */
    private static final Set<Integer> expandedIds = new HashSet<>();

    private final ExpandableCheckedView header;
    /**
     * Holds the nested child nodes; it stays GONE until updateChild finds the header expanded and
     * children present.
     */
    private final LinearLayout childContainer;

    /**
     * Read by isExpandable and onExpanded; only the value 1 changes behaviour, and any other value
     * acts like mode 0.
     */
    private int mode;
    private ExpandableLoadingController loadingController;
    private SpannedProvider spannedProvider;
    private OnCheckedChangedCategoryListener onCheckedChangedCategoryListener;
    /**
     * Category from the last setData call; while it is null, onExpanded ignores every event and
     * updateChild shows no children.
     */
    private FilterCategory data;

    public ExpandableRecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        header = new ExpandableCheckedView(context);
        // This node is the header's expand listener, so each header toggle reaches onExpanded.
        header.setOnExpandedChangeListener(this);
        addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childContainer = new LinearLayout(context);
        childContainer.setOrientation(VERTICAL);
        childContainer.setVisibility(GONE);
        addView(childContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears the expansion state shared by all nodes, so later setData calls reopen nothing.
     */
    public static void resetExpanded() {
        expandedIds.clear();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLoadingController(ExpandableLoadingController loadingController) {
        this.loadingController = loadingController;
    }

    public void setSpannedProvider(SpannedProvider spannedProvider) {
        this.spannedProvider = spannedProvider;
    }

    /**
     * Also passes the listener to child nodes already built; children created later get it in
     * updateChild. The cast holds because updateChild adds only ExpandableRecyclerView instances
     * to the container.
     */
    public void setOnCheckedChangedCategoryListener(OnCheckedChangedCategoryListener listener) {
        onCheckedChangedCategoryListener = listener;
        header.setOnCheckedChangedCategoryListener(listener);
        for (int i = 0; i < childContainer.getChildCount(); i++) {
            ((ExpandableRecyclerView) childContainer.getChildAt(i)).setOnCheckedChangedCategoryListener(listener);
        }
    }

    public void setData(FilterCategory category) {
        data = category;
        // the check state is restored without reporting it as a user change
        header.setOnCheckedChangedCategoryListener(null);
        header.setData(null);
        header.setChecked(category.isCheck());
        // The category is attached to the header again only after setChecked, so the restore runs
        // with neither a listener nor a category on the header.
        header.setData(category);
        header.setOnCheckedChangedCategoryListener(onCheckedChangedCategoryListener);

        header.getTvTitle().setText(boldTitle(category.getName()));
        // Indent in px is the level times INDENT_DP times the screen density; level 0 gives 0.
        header.moveToX(Math.round(category.getLevel() * INDENT_DP * getResources().getDisplayMetrics().density));
        boolean expandable = isExpandable(category);
        header.setExpandable(expandable);
        // A node that cannot expand is always shown collapsed, even if its id is still in
        // expandedIds.
        header.onExpandImmediately(expandable && expandedIds.contains(category.getId()));
    }

    /**
     * A children list already present decides the answer, and an empty list means not expandable.
     * Without a list, only mode 1 trusts childrenCount: a count of 3 with no list is expandable in
     * mode 1 but not in mode 0, and a null count is never expandable.
     */
    private boolean isExpandable(FilterCategory category) {
        List<FilterCategory> children = category.getChildren();
        if (children != null) {
            return !children.isEmpty();
        }
        Integer count = category.getChildrenCount();
        return mode == 1 && count != null && count > 0;
    }

    /**
     * Bolds every case-insensitive match of the provider's text in the title. A null title gives
     * empty text, and a missing provider or an empty bold text leaves the title plain. For
     * example, title "Milk products" with bold text "mil" bolds characters 0 to 3.
     */
    private CharSequence boldTitle(String title) {
        if (title == null) return "";
        String bold = spannedProvider != null ? spannedProvider.getBoldText() : null;
        if (bold == null || bold.isEmpty()) return title;
        SpannableString spannable = new SpannableString(title);
        String lowerTitle = title.toLowerCase(Locale.getDefault());
        String lowerBold = bold.toLowerCase(Locale.getDefault());
        int start = lowerTitle.indexOf(lowerBold);
        // Match indices come from the lowercased copy but are applied to the original title, so
        // the length check keeps each span inside the title if lowercasing changed the length.
        while (start >= 0 && start + lowerBold.length() <= title.length()) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + lowerBold.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches never overlap: "aaaa"
            // with "aa" bolds 0 to 2 and 2 to 4.
            start = lowerTitle.indexOf(lowerBold, start + lowerBold.length());
        }
        return spannable;
    }

    @Override
    public void onExpanded(ExpandableCheckedView view, boolean isExpanded) {
        // The id goes into or out of expandedIds before loading or rebuilding, so the state is
        // kept whatever happens next.
        if (data == null) return;
        if (isExpanded) {
            expandedIds.add(data.getId());
            if (mode == 1 && loadingController != null) {
                // In mode 1 the controller gets the node, its header and the category, and is
                // expected to call updateChild once the children are there.
                loadingController.onLoad(this, header, data);
            } else {
                updateChild();
            }
        } else {
            expandedIds.remove(data.getId());
            // Collapsing also goes through updateChild, which sees the header collapsed and then
            // empties and hides the container.
            updateChild();
        }
    }

    /**
     * Rebuilds the child rows from the category's children; shown only while expanded.
     */
    public void updateChild() {
        // Child nodes are always dropped and recreated, so each child's expansion comes only from
        // expandedIds through its setData call.
        childContainer.removeAllViews();
        List<FilterCategory> children = data != null ? data.getChildren() : null;
        if (!header.isExpanded() || children == null || children.isEmpty()) {
            childContainer.setVisibility(GONE);
            return;
        }
        for (FilterCategory child : children) {
            ExpandableRecyclerView childView = new ExpandableRecyclerView(getContext());
            childView.setMode(mode);
            childView.setLoadingController(loadingController);
            childView.setSpannedProvider(spannedProvider);
            childView.setData(child);
            // The listener is set after setData, so the child restores its check state while it
            // has no listener.
            childView.setOnCheckedChangedCategoryListener(onCheckedChangedCategoryListener);
            childContainer.addView(childView);
        }
        childContainer.setVisibility(View.VISIBLE);
    }
}
