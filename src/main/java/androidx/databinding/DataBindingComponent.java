package androidx.databinding;

/**
 * Holder of instance binding adapters. Every binding adapter the app's layouts use is static, so it
 * declares no getter.
 */
public interface DataBindingComponent {
}
