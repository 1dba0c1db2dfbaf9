// Stand-in for android.viewbinding.ViewBinding, which the served data-binding library 9.3.2
// (package android.databinding) implements but no served artifact holds in this package.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
