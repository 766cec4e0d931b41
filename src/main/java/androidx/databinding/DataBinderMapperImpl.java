package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates: it merges the app's mapper (and, through its
 * dependencies, the base adapters' one).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.brarovel.gotoshop.DataBinderMapperImpl());
  }
}
