package android.databinding;

/**
 * Written by hand in place of what the data-binding compiler generates (it does not run in this
 * build). No layout of the app uses instance binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
