// Stand-in for the unserved androidx.databinding runtime, written from its callers.
package androidx.databinding;

/**
 * Holder of binding-adapter instances handed to bindings. The project's adapters are all static,
 * so it declares nothing.
 */
public interface DataBindingComponent {
}
