/*
 * Binds a search-bar layout whose root is a LinearLayout holding a medium-weight title, an
 * EditText input and an icon image. inflate creates the tree detached, optionally attaches it to
 * the parent, then passes it to bind. bind resolves the three children in order and throws a
 * NullPointerException naming the first one missing. Matching BlockTracer2 enter and exit calls
 * bracket each method on both success and failure paths.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

public final class SearchBarBinding {
  public final LinearLayout rootView;

  public final MediumTextView titleText;

  public final EditText inputField;

  public final ImageView searchIcon;

  public SearchBarBinding(LinearLayout rootView, MediumTextView titleText, EditText inputField,
      ImageView searchIcon) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.inputField = inputField;
    this.searchIcon = searchIcon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    BlockTracer2.enter(4577);
    // Passing null and false means no parent layout params and no attachment; the caller places
    // getRoot() into a container.
    SearchBarBinding binding = inflate(inflater, null, false);
    BlockTracer2.exit(4577);
    return binding;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    BlockTracer2.enter(4578);
    View root = inflater.inflate(2131558468, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true, because addView is invoked on it
      // without a check.
      parent.addView(root);
    }
    SearchBarBinding binding = bind(root);
    BlockTracer2.exit(4578);
    return binding;
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    BlockTracer2.enter(4579);
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching. If the title and input are found but the icon is not,
    // the break lands below with the icon's ID and the message names that view.
    missingId: {
      id = 2131361974;
      MediumTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362170;
      // The input must be an EditText or a subclass; another widget type under this ID fails at
      // this assignment with ClassCastException.
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = 2131362448;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      SearchBarBinding binding =
          new SearchBarBinding((LinearLayout) rootView, titleText, inputField, searchIcon);
      BlockTracer2.exit(4579);
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    NullPointerException exception =
        new NullPointerException("Missing required view with ID: ".concat(missingId));
    BlockTracer2.exit(4579);
    throw exception;
  }
}
