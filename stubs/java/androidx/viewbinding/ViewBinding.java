// Stand-in for androidx.databinding:viewbinding's ViewBinding (not served here): a generated
// binding class that holds the views of one layout, reachable from its root view.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
