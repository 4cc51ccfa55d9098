package androidx.databinding;

/** The app's binding component (generated form): the app declares no instance binding adapters. */
public interface DataBindingComponent {
}
