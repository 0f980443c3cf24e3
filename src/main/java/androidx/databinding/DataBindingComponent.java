package androidx.databinding;

/**
 * The component interface the data-binding processor generates; the app's bindings use no binding
 * adapters, so it is empty.
 */
public interface DataBindingComponent {
}
