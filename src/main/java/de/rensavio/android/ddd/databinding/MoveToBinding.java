/*
 * Binds the move_to layout, a LinearLayout root with a RecyclerView and a title text view. The
 * one-argument inflate passes no parent, and both inflate forms end in bind. bind looks up
 * recycler and then title, and throws naming whichever one it cannot find first.
 */
package de.rensavio.android.ddd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textview.MaterialTextView;

import de.rensavio.android.ddd.R;

/** View binding of the move_to sheet (a title over a list) (layout move_to.xml), written as the view binding generator writes it. */
public final class MoveToBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialTextView title;

  private MoveToBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recycler, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoveToBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; addView does it afterwards when asked, which needs a non-null
   * parent.
   */
  @NonNull
  public static MoveToBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.move_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoveToBinding bind(@NonNull View rootView) {
    // Tracks the id being searched; a break out of missingId leaves it on the failed lookup, for
    // example R.id.title when recycler was found but title was not.
    int id;
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }
      id = R.id.title;
      MaterialTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      // The root cast comes last, so absent children are reported before a wrong root type would
      // be.
      return new MoveToBinding((LinearLayout) rootView, recycler, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
