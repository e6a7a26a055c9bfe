package androidx.databinding;

/**
 * The app's merged binder mapper, which DataBindingUtil creates by this name: it joins the mapper
 * of each module with layouts bound (the user centre's, and through it the base adapters').
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Each module whose layouts are bound needs its mapper added here.
    addMapper(new com.pelnelix.ventures.usercenter.DataBinderMapperImpl());
  }
}
