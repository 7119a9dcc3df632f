/*
 * Inflates or binds the lists screen layout and keeps its views in final fields. bind looks up the
 * views one by one in nested checks, and only when all are present does it call the private
 * constructor; otherwise it throws a NullPointerException naming the first missing id. The root
 * itself serves as coordinatorLayout.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

/** View binding of R.layout.activity_lists (the lists screen). */
public final class ActivityListsBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final FragmentContainerView adFragment;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final MaterialTextView emptyTextView;
    @NonNull
    public final ExtendedFloatingActionButton fab;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Private, so bind is the only way to get an instance, and every field is non-null as the
     * annotations state.
     */
    private ActivityListsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FragmentContainerView adFragment, @NonNull AppBarLayout appBar,
            @NonNull CoordinatorLayout coordinatorLayout, @NonNull MaterialTextView emptyTextView,
            @NonNull ExtendedFloatingActionButton fab, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.adFragment = adFragment;
        this.appBar = appBar;
        this.coordinatorLayout = coordinatorLayout;
        this.emptyTextView = emptyTextView;
        this.fab = fab;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityListsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is not attached and has no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityListsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here even when attaching; with attachToParent true the view is
        // added below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_lists, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityListsBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so when a check fails it still names that view
        // for the message at the end.
        int id = R.id.adFragment;
        FragmentContainerView adFragment = rootView.findViewById(id);
        if (adFragment != null) {
            id = R.id.appBar;
            AppBarLayout appBar = rootView.findViewById(id);
            if (appBar != null) {
                // No lookup: the root is cast, so a root that is not a CoordinatorLayout throws
                // ClassCastException instead of the missing-view error.
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
                id = R.id.emptyTextView;
                MaterialTextView emptyTextView = rootView.findViewById(id);
                if (emptyTextView != null) {
                    id = R.id.fab;
                    ExtendedFloatingActionButton fab = rootView.findViewById(id);
                    if (fab != null) {
                        id = R.id.recyclerView;
                        RecyclerView recyclerView = rootView.findViewById(id);
                        if (recyclerView != null) {
                            id = R.id.swipeRefreshLayout;
                            SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
                            if (swipeRefreshLayout != null) {
                                id = R.id.toolbar;
                                MaterialToolbar toolbar = rootView.findViewById(id);
                                if (toolbar != null) {
                                    // The root goes in twice, as rootView and as
                                    // coordinatorLayout.
                                    return new ActivityListsBinding(coordinatorLayout, adFragment,
                                            appBar, coordinatorLayout, emptyTextView, fab,
                                            recyclerView, swipeRefreshLayout, toolbar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if appBar and fab are both missing, the search stops at appBar, so id is
        // R.id.appBar and only that name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
