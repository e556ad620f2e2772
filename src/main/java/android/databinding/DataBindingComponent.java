package android.databinding;

/**
 * Written by the data binding compiler with a getter for each binding adapter class that needs an
 * instance. The app's bindings use static adapters only, so it has no members.
 */
public interface DataBindingComponent {
}
